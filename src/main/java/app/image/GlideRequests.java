/*
 * Hands out GlideRequest builders instead of plain RequestBuilders and keeps its default options
 * as ImageRequestOptions. asBitmap(), asDrawable() and asFile() call the superclass, which builds
 * through as(), so their casts to GlideRequest hold.
 */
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
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequests extends RequestManager {

	public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Bitmap> asBitmap() {
		return (GlideRequest<Bitmap>) super.asBitmap();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> asDrawable() {
		return (GlideRequest<Drawable>) super.asDrawable();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<File> asFile() {
		return (GlideRequest<File>) super.asFile();
	}

	@Override
	protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
		// ImageRequestOptions are stored as given. Any other options are applied onto a new
		// ImageRequestOptions, so the stored defaults always have that class.
		if (requestOptions instanceof ImageRequestOptions) {
			super.setRequestOptions(requestOptions);
		}
		else {
			super.setRequestOptions(new ImageRequestOptions().apply(requestOptions));
		}
	}

	@NonNull
	@CheckResult
	@Override
	public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> type) {
		// Uses GlideRequest's package-private constructor with this manager's Glide and context.
		return new GlideRequest<>(glide, this, type, context);
	}

}
