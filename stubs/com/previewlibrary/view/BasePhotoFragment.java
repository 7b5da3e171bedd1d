/*
 * Stand-in for ZoomPreviewPicture (com.previewlibrary), which no package registry serves: one page of the
 * preview. Only the members the project calls. The subclass inflates the page; this finds its SmoothImageView,
 * loads the item's image into it with Glide, fades the first page in, and with single fling a tap on the image
 * leaves the preview.
 */
package com.previewlibrary.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.wight.SmoothImageView;

public class BasePhotoFragment extends Fragment {

    private static final String KEY_ITEM = "item";
    private static final String KEY_SINGLE_FLING = "isSingleFling";
    private static final String KEY_ENTER = "isEnter";

    protected SmoothImageView imageView;
    protected View rootView;

    /** A page of the given class for one item; the page the preview opens on fades in. */
    public static BasePhotoFragment getInstance(Class<? extends BasePhotoFragment> type, IThumbViewInfo item,
                                                boolean singleFling, boolean enter) {
        BasePhotoFragment fragment;
        try {
            fragment = type.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(type + " cannot be created", e);
        }
        Bundle args = new Bundle();
        args.putParcelable(KEY_ITEM, item);
        args.putBoolean(KEY_SINGLE_FLING, singleFling);
        args.putBoolean(KEY_ENTER, enter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        imageView = findImageView(view);
        Glide.with(this).load(getBeanViewInfo().getUrl()).into(imageView);
        if (requireArguments().getBoolean(KEY_SINGLE_FLING)) {
            imageView.setOnClickListener(v -> ((GPreviewActivity) requireActivity()).transformOut());
        }
        if (requireArguments().getBoolean(KEY_ENTER)) {
            transformIn();
        }
    }

    public IThumbViewInfo getBeanViewInfo() {
        return requireArguments().getParcelable(KEY_ITEM);
    }

    public void transformIn() {
        imageView.transformIn(status -> rootView.setBackgroundColor(Color.BLACK));
    }

    public void transformOut(SmoothImageView.onTransformListener listener) {
        imageView.transformOut(listener);
    }

    private static SmoothImageView findImageView(View view) {
        if (view instanceof SmoothImageView) {
            return (SmoothImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SmoothImageView found = findImageView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
