package app.glide.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * There is one shared instance, and getInstance() casts it to any T without a check. transform() returns
 * its input unchanged, and updateDiskCacheKey() adds no bytes to the digest.
 */
public final class IdentityTransformation<T> implements Transformation<T> {

	private IdentityTransformation() {
	}

	private static final Transformation<?> instance = new IdentityTransformation<>();

	@NonNull
	public static <T> IdentityTransformation<T> getInstance() {
		return (IdentityTransformation<T>) instance;
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
	}

	@NonNull
	@Override
	public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
		return resource;
	}
}
