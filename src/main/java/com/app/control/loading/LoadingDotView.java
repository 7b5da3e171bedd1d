/*
 * Draws a three-dot loading indicator, or in the retry state a centered line of text that forwards
 * taps to a RetryListener. Its paints, sizes, text and visibility all come from applyAttributes,
 * so that method has to run before the view is measured or drawn, or the paints are still null.
 * When the animator runs, it moves the offset field that onDraw reads and invalidates on each
 * frame, so the two outer dots slide across each other past the fixed center dot.
 */
package com.app.control.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.app.utility.ScreenUtils;
import com.tripnow.dings.R;

public class LoadingDotView extends View {
    private String text;
    private float dotRadius;
    private float dotSpacing;
    private Paint.FontMetrics fontMetrics;
    private Paint normalPaint;
    private Paint centerPaint;
    private Paint textPaint;

    private static final int[] visibilities = {VISIBLE, INVISIBLE, GONE};

    /**
     * Mode code that onDraw and the click handler compare against; 114 selects the retry text and
     * tap handling.
     */
    private int state = 111;
    /**
     * Horizontal shift of the outer dots, ranging from 0 up to the animator's end value.
     */
    private float offset = 0;
    private ValueAnimator animator;
    private RetryListener clickListener;
    public LoadingDotView(Context context) {
        this(context, null);
    }

    private ValueAnimator getAnimator() {
        if (animator == null) {
            // The end value is the distance between the first and last dot centers, 4r + 2s; with
            // r = 4 and s = 8 it is 32, so at 16 both outer dots sit on the center dot and at 32
            // they have swapped places.
            animator = ValueAnimator.ofFloat(0, dotSpacing * 2 + dotRadius * 4);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offset = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            // One sweep takes 500 ms and repeats without end until the animator is cancelled.
            animator.setDuration(500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }

        return animator;
    }

    public int getCurrentState() {
        return this.state;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 114: retry state, the text is drawn instead of the dots
        if (state == 114) {
            float textWidth = textPaint.measureText(text);
            // The baseline sits one descent above the bottom, so the lowest glyph parts touch the
            // bottom edge, and x centers the measured text width.
            canvas.drawText(text, (getWidth() - textWidth) / 2, getHeight() - fontMetrics.descent, textPaint);
        } else {
            // Center of the first dot, chosen so the row of three dots (6r wide plus two gaps) is
            // centered; with width 100, r = 4 and s = 8 it is (100 - 24 - 16) / 2 + 4 = 34.
            float left = (getWidth() - dotRadius * 6 - dotSpacing * 2) / 2 + dotRadius;
            // Putting dot centers one radius down makes the circles touch the top edge, matching
            // the 2r height from onMeasure.
            float top = dotRadius;
            // Starts at the third slot and moves left by offset, mirroring the dot drawn at left +
            // offset.
            canvas.drawCircle(left + dotRadius * 2 + dotSpacing + dotRadius * 2 + dotSpacing - offset, top, dotRadius, normalPaint);
            canvas.drawCircle(left + dotRadius * 2 + dotSpacing, top, dotRadius, centerPaint);
            canvas.drawCircle(left + offset, top, dotRadius, normalPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int finalHeight = 0;
        // Height is the full font height when text is set, otherwise one dot diameter; either
        // value is truncated to an int.
        if (text != null) {
            finalHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        } else {
            finalHeight = (int) (dotRadius * 2);
        }
        finalHeight = MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, finalHeight);
    }

    public LoadingDotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void applyAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingView);
        Resources resources = getContext().getResources();
        text = array.getString(R.styleable.LoadingView_lv_text);
        dotSpacing = array.getDimension(R.styleable.LoadingView_lv_dot_spacing, ScreenUtils.dpToPx(getContext(), 8.0F));
        dotRadius = array.getDimension(R.styleable.LoadingView_lv_dot_radius, ScreenUtils.dpToPx(getContext(), 4.0F));

        int normalColor = array.getColor(R.styleable.LoadingView_lv_normal_color, resources.getColor(R.color.hl_loading_view_normal_color_default));
        int centerColor = array.getColor(R.styleable.LoadingView_lv_center_color, resources.getColor(R.color.hl_loading_view_center_bg_color_default));
        int textColor = array.getColor(R.styleable.LoadingView_lv_text_color, Color.GRAY);
        float textSize = array.getDimension(R.styleable.LoadingView_lv_text_size, ScreenUtils.dpToPx(getContext(), 14.0F));
        // Index into visibilities, defaulting to 2, which selects GONE; a stored value outside
        // 0..2 makes the lookup below throw ArrayIndexOutOfBoundsException.
        int visibility = array.getInt(R.styleable.LoadingView_lv_visibility, 2);
        array.getBoolean(R.styleable.LoadingView_lv_clickable, false);
        // The TypedArray is released here, so every attribute has to be read above this line.
        array.recycle();
        setVisibility(visibilities[visibility]);
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(normalColor);

        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(centerColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // Metrics are taken after the text size is set, since onMeasure and onDraw size and place
        // text from them.
        fontMetrics = textPaint.getFontMetrics();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored outside the retry state, and even then reach a listener only if
                // one is set.
                if (state != 114) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onRetry();
                }
            }
        });
    }

    public interface RetryListener {
        void onRetry();
    }
}
