package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout base for controls that inflate their own layout into themselves.
 */
public class LinearLayoutControlWrapView extends LinearLayout {

    /** The inflater subclasses use for their layout. */
    protected final LayoutInflater inflater;

    public LinearLayoutControlWrapView(Context context) {
        this(context, null);
    }

    public LinearLayoutControlWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The inflater comes from the view's own context, so subclasses inflate with the same
        // theme the view was created with.
        inflater = LayoutInflater.from(context);
    }
}
