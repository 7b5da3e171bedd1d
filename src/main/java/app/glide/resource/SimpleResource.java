package app.glide.resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

/**
 * getSize() always reports a size of 1, and recycle() has nothing to release.
 */
public class SimpleResource<T> implements Resource<T> {

	protected final T value;

	public SimpleResource(@NonNull T data) {
		value = com.bumptech.glide.util.Preconditions.checkNotNull(data);
	}

	@Override
	public void recycle() {
	}

	@Override
	public final int getSize() {
		return 1;
	}

	/**
	 * Returns the runtime class of the value, which may be a subclass of T.
	 */
	@NonNull
	@Override
	public Class<T> getResourceClass() {
		return (Class<T>) value.getClass();
	}

	@NonNull
	@Override
	public final T get() {
		return value;
	}
}
