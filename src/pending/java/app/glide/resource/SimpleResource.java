package app.glide.resource;

import androidx.annotation.NonNull;

import c1.v_2;

/**
 * c() always reports a size of 1, and b() has nothing to release.
 */
public class SimpleResource<T> implements v_2<T> {

	protected final T value;

	public SimpleResource(@NonNull T data) {
		value = v1.k_2.d(data);
	}

	@Override
	public void b() {
	}

	@Override
	public final int c() {
		return 1;
	}

	/**
	 * Returns the runtime class of the value, which may be a subclass of T.
	 */
	@NonNull
	@Override
	public Class<T> d() {
		return (Class<T>) value.getClass();
	}

	@NonNull
	@Override
	public final T get() {
		return value;
	}
}
