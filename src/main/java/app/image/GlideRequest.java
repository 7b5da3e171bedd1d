/*
 * Provides a typed request builder for images. Each override calls the same RequestBuilder method
 * and casts the result back to GlideRequest, so a chain such as load(url).override(w,
 * h).priority(p) keeps this type to the end. GlideRequests.as() creates these builders, and
 * asBitmap(), asDrawable() and asFile() reach them through it. The casts hold only while the
 * superclass returns this builder or a copy of the same class.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * TranscodeType is the class the load ends as, such as Bitmap, Drawable or File.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

	/**
	 * Package-private, so only code in app.image can create one, as GlideRequests.as() does.
	 */
	GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
	             @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> decode(@NonNull Class<?> type) {
		return (GlideRequest<TranscodeType>) super.decode(type);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
		return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
		// The strategy decides how a source larger or smaller than the target is scaled while it
		// is decoded.
		return (GlideRequest<TranscodeType>) super.downsample(strategy);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable Object model) {
		// Both load overloads set the model; the String one takes a URL or path as text.
		return (GlideRequest<TranscodeType>) super.load(model);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable String string) {
		return (GlideRequest<TranscodeType>) super.load(string);
	}

	@NonNull
	@Override
	public GlideRequest<TranscodeType> lock() {
		// There is no @CheckResult here because lock() works on this builder itself, so its return
		// value may be ignored.
		return (GlideRequest<TranscodeType>) super.lock();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> optionalCenterCrop() {
		// The optional transforms apply only to resource types that have a transformation
		// registered, and leave other types alone instead of failing.
		return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> optionalCenterInside() {
		return (GlideRequest<TranscodeType>) super.optionalCenterInside();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> optionalFitCenter() {
		return (GlideRequest<TranscodeType>) super.optionalFitCenter();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> override(int width, int height) {
		// Sets a fixed target size in pixels in place of the view's measured size: override(200,
		// 100) decodes for a 200 by 100 target.
		return (GlideRequest<TranscodeType>) super.override(width, height);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
		return (GlideRequest<TranscodeType>) super.priority(priority);
	}

	@NonNull
	@Override
	@CheckResult
	public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
		// Option<Y> ties the value's type to the option's, so a value of the wrong type fails at
		// compile time.
		return (GlideRequest<TranscodeType>) super.set(option, value);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> signature(@NonNull Key key) {
		// The key becomes part of the cache key, so a new key makes cached results for the same
		// model miss.
		return (GlideRequest<TranscodeType>) super.signature(key);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
		// Scales the target size: 0.5 on a 400 by 300 target asks for 200 by 150.
		return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
		return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
		// Takes only a Transformation<Bitmap>, which the decoded bitmap passes through.
		return (GlideRequest<TranscodeType>) super.transform(transformation);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> useAnimationPool(boolean isRequired) {
		return (GlideRequest<TranscodeType>) super.useAnimationPool(isRequired);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
		// Adds to any listeners already set instead of replacing them.
		return (GlideRequest<TranscodeType>) super.addListener(requestListener);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
		// Where both this builder and requestOptions set a value, the one from requestOptions
		// wins.
		return (GlideRequest<TranscodeType>) super.apply(requestOptions);
	}

	@Override
	@CheckResult
	public GlideRequest<TranscodeType> clone() {
		// Copies the builder so a shared template can be changed for one load without changing the
		// original.
		return (GlideRequest<TranscodeType>) super.clone();
	}
}
