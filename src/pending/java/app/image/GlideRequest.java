package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c1.j_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import j1.m_2;

/**
 * Overrides the chained builder methods only to narrow their return type to GlideRequest, so a
 * call chain keeps this type. Each cast throws ClassCastException if super returns something other
 * than a GlideRequest.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

	/**
	 * Package-private, so only code in app.image can create one, as GlideRequests.c() does.
	 */
	GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
	             @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> d(@NonNull Class<?> type) {
		return (GlideRequest<TranscodeType>) super.d(type);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> e(@NonNull j_2 requestOptions) {
		return (GlideRequest<TranscodeType>) super.e(requestOptions);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> g(@NonNull m_2 strategy) {
		return (GlideRequest<TranscodeType>) super.g(strategy);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> r0(@Nullable Object model) {
		return (GlideRequest<TranscodeType>) super.r0(model);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> s0(@Nullable String string) {
		return (GlideRequest<TranscodeType>) super.s0(string);
	}

	@NonNull
	@Override
	public GlideRequest<TranscodeType> K() {
		return (GlideRequest<TranscodeType>) super.K();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> L() {
		return (GlideRequest<TranscodeType>) super.L();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> M() {
		return (GlideRequest<TranscodeType>) super.M();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> N() {
		return (GlideRequest<TranscodeType>) super.N();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> Q(int width, int height) {
		return (GlideRequest<TranscodeType>) super.Q(width, height);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> R(@NonNull Priority priority) {
		return (GlideRequest<TranscodeType>) super.R(priority);
	}

	@NonNull
	@Override
	@CheckResult
	public <Y> GlideRequest<TranscodeType> V(@NonNull a1.g_2<Y> option, @NonNull Y value) {
		return (GlideRequest<TranscodeType>) super.V(option, value);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> W(@NonNull a1.f diskCacheStrategy) {
		return (GlideRequest<TranscodeType>) super.W(diskCacheStrategy);
	}

	/**
	 * The annotation limits sizeMultiplier to the range 0.0 to 1.0 inclusive.
	 */
	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> X(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
		return (GlideRequest<TranscodeType>) super.X(sizeMultiplier);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> Y(boolean skipMemoryCache) {
		return (GlideRequest<TranscodeType>) super.Y(skipMemoryCache);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> Z(@NonNull a1.l_2<Bitmap> transformation) {
		return (GlideRequest<TranscodeType>) super.Z(transformation);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> d0(boolean isRequired) {
		return (GlideRequest<TranscodeType>) super.d0(isRequired);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> e0(@Nullable r1.h_2<TranscodeType> requestListener) {
		return (GlideRequest<TranscodeType>) super.e0(requestListener);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> a(@NonNull r1.a_2<?> requestOptions) {
		return (GlideRequest<TranscodeType>) super.a(requestOptions);
	}

	/**
	 * Overridden so that copies also keep the GlideRequest type.
	 */
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> clone() {
		return (GlideRequest<TranscodeType>) super.clone();
	}
}
