package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

public class GlideRequests extends RequestManager {

	public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Bitmap> d() {
		return (GlideRequest<Bitmap>) super.d();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> l() {
		return (GlideRequest<Drawable>) super.l();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<File> n() {
		return (GlideRequest<File>) super.n();
	}

	/**
	 * Every options object passed to super is an ImageRequestOptions: one that already is goes
	 * through as is, and any other is first applied onto a new ImageRequestOptions.
	 */
	@Override
	protected void v(@NonNull r1.i_2 requestOptions) {
		if (requestOptions instanceof ImageRequestOptions) {
			super.v(requestOptions);
		}
		else {
			super.v(new ImageRequestOptions().a(requestOptions));
		}
	}

	/**
	 * Builds a GlideRequest instead of the base builder, so casts to GlideRequest on requests from
	 * this manager can succeed.
	 */
	@NonNull
	@CheckResult
	@Override
	public <ResourceType> GlideRequest<ResourceType> c(@NonNull Class<ResourceType> type) {
		return new GlideRequest<>(a, this, type, b);
	}

}
