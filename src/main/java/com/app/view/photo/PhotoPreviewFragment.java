/*
 * Renders one page of the preview and switches between two views depending on whether the image is
 * a GIF. GIFs are loaded by ImageLoader into a separate plain ImageView, and tapping them closes
 * the activity with no window animation. Other images use the base fragment's SmoothImageView,
 * which runs the enter and exit transforms. onViewCreated must run before transformOut, because
 * imageInfo is assigned there.
 */
package com.app.view.photo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.view.photo.entity.ImageViewInfo;
import com.previewlibrary.view.BasePhotoFragment;
import com.previewlibrary.wight.SmoothImageView;
import com.tripnow.dings.R;

import app.image.ImageLoader;

public class PhotoPreviewFragment extends BasePhotoFragment {
    private ImageViewInfo imageInfo;
    private ImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain iv_gif_image, which onViewCreated looks up.
        return inflater.inflate(R.layout.item_layout_fragment_photo_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the bean is an ImageViewInfo; any other type throws ClassCastException.
        imageInfo = (ImageViewInfo) getBeanViewInfo();
        gifImageView = view.findViewById(R.id.iv_gif_image);
        initImageView();
    }

    private void initImageView() {
        // GIFs show in a plain ImageView and hide imageView, and imageView comes back only for the
        // exit transition.
        if (imageInfo.isGif()) {
            gifImageView.setVisibility(View.VISIBLE);
            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                    // Passing 0, 0 right after finish drops the window animation, so closing a GIF
                    // skips the smooth exit transform.
                    getActivity().overridePendingTransition(0, 0);
                }
            });
            imageView.setVisibility(View.GONE);
            // The background is set to black at once here, because imageView is hidden and cannot
            // run its transform.
            rootView.setBackgroundColor(Color.BLACK);
            ImageLoader.getInstance().load(imageInfo.getUrl(), gifImageView);
        } else {
            gifImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void transformIn() {
        // Skipped when the base class has no imageView yet.
        if (imageView != null) {
            // Once imageView's transform completes, the background goes back to solid black.
            imageView.transformIn(new SmoothImageView.onTransformListener() {
                @Override
                public void onTransformCompleted(SmoothImageView.Status status) {
                    rootView.setBackgroundColor(Color.BLACK);
                }
            });
        }
    }

    @Override
    public void transformOut(SmoothImageView.onTransformListener listener) {
        // Before the exit transition starts, imageView must be visible again, because the
        // animation runs on imageView.
        if (imageInfo.isGif()) {
            gifImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        super.transformOut(listener);
    }
}
