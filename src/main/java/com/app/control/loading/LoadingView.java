/*
 * Builds a vertical, centered container from a layout resource and hands the constructor's
 * attributes to the LoadingDotView found inside it. When detached from the window, it stops the
 * GIF drawable held in loader, if one is set.
 */
package com.app.control.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.tripnow.dings.R;

public class LoadingView extends LinearLayout {
    /**
     * Starting state code returned by getCurrentState; nothing in this class changes it.
     */
    private int state = 273;
    LoadingDotView loadingDotView;
    GifDrawable loader;
    public LoadingView(Context context) {
        this(context, null);
    }

    private void init(AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.hl_loading_view, this);
        loadingDotView = findViewById(R.id.load_loading);
        final ImageView imageView = findViewById(R.id.iv_loading);
        // The dot view reads from the same attribute set given to this container, so lv_
        // attributes set on LoadingView configure the inner dots, including their visibility.
        loadingDotView.applyAttributes(attrs);
    }

    public int getCurrentState() {
        return state;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loader != null) {
            loader.stop();
        }
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }
}
