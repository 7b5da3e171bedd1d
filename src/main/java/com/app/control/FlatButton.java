/*
 * Inflates hl_btn_flat into a horizontal row and applies the FlatButton attributes through the
 * same public setters that later callers use, so XML and code take one path. Colour and size are
 * set only when their attribute is present, which otherwise leaves the layout's own text style in
 * place. An icon hides itself when given -1, and the text hides itself when empty.
 */
package com.app.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tripnow.dings.R;

/**
 * A flat title-bar button: an optional left icon, a text and an optional right icon in a row.
 * An icon id of -1 hides that icon; empty text hides the text.
 */
public class FlatButton extends LinearLayout {

    private final RotateImageView leftIcon;
    private final TextView textView;
    private final RotateImageView rightIcon;

    public FlatButton(Context context) {
        this(context, null);
    }

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hl_btn_flat, this);
        leftIcon = findViewById(R.id.btnImgLeft);
        textView = findViewById(R.id.btnTxt);
        rightIcon = findViewById(R.id.btnImgRight);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlatButton);
        // getResourceId falls back to -1 when the attribute is absent, and setIcon turns that into
        // a hidden icon.
        setLeftIcon(a.getResourceId(R.styleable.FlatButton_lefticon, -1));
        setMiddleTxt(a.getString(R.styleable.FlatButton_middletxt));
        setRightIcon(a.getResourceId(R.styleable.FlatButton_righticon, -1));
        if (a.hasValue(R.styleable.FlatButton_txtcolor)) {
            setTextColor(a.getColor(R.styleable.FlatButton_txtcolor, 0));
        }
        if (a.hasValue(R.styleable.FlatButton_txtsize)) {
            // The attribute is already resolved to pixels, so the size is set in px here, unlike
            // setTextSize below, which takes sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.FlatButton_txtsize, 0));
        }
        a.recycle();
    }

    public void setMiddleTxt(String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /** Size in sp. */
    public void setTextSize(int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setLeftIcon(int resId) {
        setIcon(leftIcon, resId);
    }

    public void setRightIcon(int resId) {
        setIcon(rightIcon, resId);
    }

    /**
     * Unlike the id form, a bitmap always makes the icon visible, and a null bitmap leaves an
     * empty but visible view.
     */
    public void setRightIcon(Bitmap bitmap) {
        rightIcon.setImageBitmap(bitmap);
        rightIcon.setVisibility(VISIBLE);
    }

    private static void setIcon(RotateImageView view, int resId) {
        // Only -1 means "no icon"; any other value, including 0, goes to setImageResource.
        if (resId == -1) {
            view.setVisibility(GONE);
        } else {
            view.setImageResource(resId);
            view.setVisibility(VISIBLE);
        }
    }
}
