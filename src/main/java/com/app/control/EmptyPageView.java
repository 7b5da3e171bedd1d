/*
 * Builds the placeholder by inflating layout_empty_page into itself, then reads two styled
 * attributes to choose which of the two images shows and what message the text view starts with.
 * After construction, callers change only the message and the button, through setMessage and
 * setButton.
 */
package com.app.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tripnow.dings.R;

/**
 * The page shown in place of content that could not load: a picture (big or small), a message and
 * an optional button.
 */
public class EmptyPageView extends LinearLayout {

    private final TextView messageView;
    private final TextView button;

    public EmptyPageView(Context context) {
        this(context, null);
    }

    public EmptyPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.layout_empty_page, this);
        ImageView bigImage = findViewById(R.id.iv_empty_default_big);
        ImageView smallImage = findViewById(R.id.iv_empty_default_small);
        messageView = findViewById(R.id.tv_default_message);
        button = findViewById(R.id.btn_empty_page);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyPageView);
        // With no big_img_mode attribute the big image is shown; false swaps to the small one, and
        // exactly one of the two images is ever visible.
        boolean bigImageMode = a.getBoolean(R.styleable.EmptyPageView_big_img_mode, true);
        String message = a.getString(R.styleable.EmptyPageView_default_message);
        a.recycle();
        bigImage.setVisibility(bigImageMode ? VISIBLE : GONE);
        smallImage.setVisibility(bigImageMode ? GONE : VISIBLE);
        setMessage(message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Text and listener are set even when show is false, so the button keeps them while it is
     * hidden.
     */
    public void setButton(boolean show, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(show ? VISIBLE : GONE);
    }
}
