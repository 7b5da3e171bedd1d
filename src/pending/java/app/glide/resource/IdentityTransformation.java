package app.glide.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import c1.v_2;

import java.security.MessageDigest;

/**
 * There is one shared instance, and getInstance() casts it to any T without a check. b() returns
 * its input unchanged, and a() adds no bytes to the digest.
 */
public final class IdentityTransformation<T> implements a1.l_2<T> {

	private IdentityTransformation() {
	}

	private static final a1.l_2<?> instance = new IdentityTransformation<>();

	@NonNull
	public static <T> IdentityTransformation<T> getInstance() {
		return (IdentityTransformation<T>) instance;
	}

	@Override
	public void a(@NonNull MessageDigest messageDigest) {
	}

	@NonNull
	@Override
	public v_2<T> b(@NonNull Context context, @NonNull v_2<T> resource, int outWidth, int outHeight) {
		return resource;
	}
}
