/*
 * Keeps the corner radii, stroke settings, rounded path and clip region for a view with rounded
 * corners, and draws its stroke and corner mask. init must run first, because it reads the layout
 * attributes and creates the bounds, path, region and paint that the other methods use.
 * onSizeChanged records the view size and rebuilds the path and region, inset by the view's
 * padding, and draw then uses that path to paint the stroke and mask the content.
 * updateStrokeColor turns the view's current state flags into a state set and looks up the stroke
 * color for it.
 */
package com.app.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.tripnow.dings.R;

import java.util.ArrayList;
import java.util.List;

public class RoundCornerHelper {

    /**
     * Holds x/y radius pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left. For example, round_corner 8px with round_corner_top_left 12px
     * gives [12,12,8,8,8,8,8,8].
     */
    public float[] cornerRadii = new float[8];

    public RectF bounds;
    public Path path;
    public Region clipRegion;
    public Paint paint;

    public int strokeWidth;

    public int strokeColor;
    public ColorStateList strokeColorStateList;
    public int defaultStrokeColor;
    public boolean outlineEnabled;
    
    /**
     * Only RoundedLayout views are handled. The stroke color changes only when the color list
     * exists and is stateful. A null list or a non-stateful list leaves the current color as it
     * is.
     */
    public void updateStrokeColor(View view) {
        if (!(view instanceof RoundedLayout)) {
            return;
        }

        List<Integer> enabledStates = new ArrayList<>();
        // A Checkable view always reports state_checkable, and reports state_checked only while it
        // is checked.
        if (view instanceof Checkable) {
            enabledStates.add(android.R.attr.state_checkable);
            if (((Checkable) view).isChecked()) {
                enabledStates.add(android.R.attr.state_checked);
            }
        }

        if (view.isEnabled()) {
            enabledStates.add(android.R.attr.state_enabled);
        }
        if (view.isFocused()) {
            enabledStates.add(android.R.attr.state_focused);
        }
        if (view.isPressed()) {
            enabledStates.add(android.R.attr.state_pressed);
        }
        if (view.isHovered()) {
            enabledStates.add(android.R.attr.state_hovered);
        }
        if (view.isSelected()) {
            enabledStates.add(android.R.attr.state_selected);
        }
        if (view.isActivated()) {
            enabledStates.add(android.R.attr.state_activated);
        }
        if (view.hasWindowFocus()) {
            enabledStates.add(android.R.attr.state_window_focused);
        }

        if (strokeColorStateList != null) {
            if (strokeColorStateList.isStateful()) {
                int[] stateSet = new int[enabledStates.size()];
                for (int i = 0; i < enabledStates.size(); i++) {
                    stateSet[i] = enabledStates.get(i);
                }

                // defaultStrokeColor is returned when no entry in the list matches the collected
                // states.
                int newStateColor = strokeColorStateList.getColorForState(stateSet, defaultStrokeColor);
                ((RoundedLayout) view).setStrokeColor(newStateColor);
            }
        }
    }

    /**
     * Each corner attribute falls back to round_corner, which itself defaults to 0, so a missing
     * attribute gives square corners.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedLayout);
        strokeColorStateList = a.getColorStateList(R.styleable.RoundedLayout_stroke_color);
        if (strokeColorStateList != null) {
            strokeColor = strokeColorStateList.getDefaultColor();
            defaultStrokeColor = strokeColorStateList.getDefaultColor();
        } else {
            // Without a stroke_color attribute, both the current and the default stroke color are
            // white.
            strokeColor = Color.WHITE;
            defaultStrokeColor = Color.WHITE;
        }

        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundedLayout_stroke_width, 0);
        outlineEnabled = a.getBoolean(R.styleable.RoundedLayout_clip_background, false);

        int defaultRadius = a.getDimensionPixelSize(R.styleable.RoundedLayout_round_corner, 0);
        int topLeftRadius = a.getDimensionPixelSize(R.styleable.RoundedLayout_round_corner_top_left, defaultRadius);
        int topRightRadius = a.getDimensionPixelSize(R.styleable.RoundedLayout_round_corner_top_right, defaultRadius);
        int bottomLeftRadius = a.getDimensionPixelSize(R.styleable.RoundedLayout_round_corner_bottom_left, defaultRadius);
        int bottomRightRadius = a.getDimensionPixelSize(R.styleable.RoundedLayout_round_corner_bottom_right, defaultRadius);
        a.recycle();

        cornerRadii[0] = cornerRadii[1] = topLeftRadius;
        cornerRadii[2] = cornerRadii[3] = topRightRadius;
        cornerRadii[4] = cornerRadii[5] = bottomRightRadius;
        cornerRadii[6] = cornerRadii[7] = bottomLeftRadius;

        bounds = new RectF();
        path = new Path();
        clipRegion = new Region();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    /**
     * The paint is shared, so each pass sets its own xfermode, color and style instead of relying
     * on what the previous pass left. bounds and path must already be set through onSizeChanged.
     */
    public void draw(Canvas canvas) {
        if (strokeWidth > 0) {
            // Erases the pixels under the stroke first, so a translucent stroke color is
            // composited over cleared pixels rather than over the content.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setColor(Color.WHITE);
            // The stroke is centred on the path, so half of it lies outside the shape and the mask
            // below removes that half. Doubling the width leaves strokeWidth visible inside: a
            // width of 3 draws 6 and keeps 3. This width also applies to the second stroke pass.
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // Up to API 27 the fill is drawn with DST_IN, which scales the destination by the path's
        // coverage. Later versions build a full-size rectangle minus the rounded path and erase it
        // with DST_OUT, which clears the area outside the shape.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(path, paint);
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Path frame = new Path();
            frame.addRect(0, 0, (int) bounds.width(), (int) bounds.height(), Path.Direction.CW);
            frame.op(path, Path.Op.DIFFERENCE);
            canvas.drawPath(frame, paint);
        }
    }

    /**
     * Must run before draw, because the path stays empty until it does.
     */
    public void onSizeChanged(View view, int w, int h) {
        bounds.set(0, 0, w, h);
        updateClipRegion(view);
    }

    /**
     * Padding is read each time this runs, so a later padding change takes effect only on the next
     * call. For example, a 100x50 view with 4px padding on every side gives the rounded rect
     * (4,4,96,46), and the region is clipped to that same rectangle.
     */
    public void updateClipRegion(View view) {
        int w = (int) bounds.width();
        int h = (int) bounds.height();

        RectF borderRect = new RectF();
        borderRect.left = view.getPaddingLeft();
        borderRect.top = view.getPaddingTop();
        borderRect.right = w - view.getPaddingRight();
        borderRect.bottom = h - view.getPaddingBottom();
        path.reset();
        path.addRoundRect(borderRect, cornerRadii, Path.Direction.CW);

        Region rgn = new Region((int) borderRect.left, (int) borderRect.top, (int) borderRect.right, (int) borderRect.bottom);
        clipRegion.setPath(path, rgn);
    }

}
