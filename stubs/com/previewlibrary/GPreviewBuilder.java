/*
 * Stand-in for ZoomPreviewPicture (com.previewlibrary), which no package registry serves: opens the preview
 * screen on a list of images. Only the members the project calls.
 */
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

public final class GPreviewBuilder {

    /** How the preview tells which image is shown: Number writes "current/total". */
    public enum IndicatorType {
        Number
    }

    private final Activity activity;
    private final Intent intent = new Intent();

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
        intent.setClass(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    /** The preview screen to open, GPreviewActivity or a subclass of it. */
    public GPreviewBuilder to(Class<? extends GPreviewActivity> type) {
        intent.setClass(activity, type);
        return this;
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> items) {
        intent.putParcelableArrayListExtra(GPreviewActivity.KEY_DATA, new ArrayList<Parcelable>(items));
        return this;
    }

    /** The page class each image is shown in. */
    public GPreviewBuilder setUserFragment(Class<? extends BasePhotoFragment> type) {
        intent.putExtra(GPreviewActivity.KEY_FRAGMENT, type);
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        intent.putExtra(GPreviewActivity.KEY_POSITION, index);
        return this;
    }

    /** When set, a tap on an image leaves the preview. */
    public GPreviewBuilder setSingleFling(boolean singleFling) {
        intent.putExtra(GPreviewActivity.KEY_SINGLE_FLING, singleFling);
        return this;
    }

    /** Drag-to-close: this stand-in has none, and the project turns it off. */
    public GPreviewBuilder setDrag(boolean drag) {
        return this;
    }

    /** Length of the enter and leave fades in ms. */
    public GPreviewBuilder setDuration(int duration) {
        intent.putExtra(GPreviewActivity.KEY_DURATION, duration);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(GPreviewActivity.KEY_TYPE, type);
        return this;
    }

    public void start() {
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
