/*
 * Stand-in for ZoomPreviewPicture (com.previewlibrary), which no package registry serves: the image view of a
 * preview page. Only the members the project calls. Entering fades the image in and leaving fades it out, each
 * over the preview's duration, and then tells the listener.
 */
package com.previewlibrary.wight;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ImageView;

public class SmoothImageView extends ImageView {

    public enum Status {
        STATE_IN,
        STATE_OUT
    }

    public interface onTransformListener {
        void onTransformCompleted(Status status);
    }

    private static int duration = 400;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Length of the enter and leave fades in ms, for every preview page. */
    public static void setDuration(int ms) {
        duration = ms;
    }

    public void transformIn(onTransformListener listener) {
        setAlpha(0f);
        animate().alpha(1f).setDuration(duration).withEndAction(() -> {
            if (listener != null) {
                listener.onTransformCompleted(Status.STATE_IN);
            }
        });
    }

    public void transformOut(onTransformListener listener) {
        animate().alpha(0f).setDuration(duration).withEndAction(() -> {
            if (listener != null) {
                listener.onTransformCompleted(Status.STATE_OUT);
            }
        });
    }
}
