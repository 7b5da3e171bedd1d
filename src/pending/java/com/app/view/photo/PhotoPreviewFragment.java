package com.app.view.photo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.utility.image.ImageLoader;
import com.app.view.photo.entity.ImageViewInfo;
import com.previewlibrary.view.BasePhotoFragment;
import com.previewlibrary.wight.SmoothImageView;
import com.tripnow.dings.R;

public class PhotoPreviewFragment extends BasePhotoFragment {
    private ImageViewInfo imageInfo;
    private ImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_layout_fragment_photo_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The data object must be an ImageViewInfo, or this cast throws.
        imageInfo = (ImageViewInfo) c();
        gifImageView = view.findViewById(R.id.iv_gif_image);
        initImageView();
    }

    private void initImageView() {
        // GIFs show in a plain ImageView and hide f, and f comes back only for the exit
        // transition.
        if (imageInfo.isGif()) {
            gifImageView.setVisibility(View.VISIBLE);
            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving with no animation matters because a GIF view has no matching
                    // transition.
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, 0);
                }
            });
            f.setVisibility(View.GONE);
            g.setBackgroundColor(Color.BLACK);
            ImageLoader.get(2).load(imageInfo.getUrl(), gifImageView, R.drawable.icon_img_loading_and_fail, R.drawable.icon_img_loading_and_fail, null);
        } else {
            gifImageView.setVisibility(View.GONE);
            f.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void e() {
        if (f != null) {
            // Once f's transform completes, the background goes back to solid black.
            f.a(new SmoothImageView.k() {
                @Override
                public void a(SmoothImageView.i status) {
                    g.setBackgroundColor(Color.BLACK);
                }
            });
        }
    }

    @Override
    public void a(SmoothImageView.k listener) {
        // Before the exit transition starts, f must be visible again, because the animation runs
        // on f.
        if (imageInfo.isGif()) {
            gifImageView.setVisibility(View.GONE);
            f.setVisibility(View.VISIBLE);
        }
        super.a(listener);
    }
}
