/*
 * Gives views a pressed or focused look. attachFeedback installs a touch listener and a focus
 * listener. When the view has a background, they darken it at once with a color-matrix filter.
 * When it has none, they dim the whole view to 40% opacity with a zero-length alpha animation
 * posted 100 ms later. Release or focus loss takes the same path back, with the identity matrix or
 * a full-opacity animation. The class also widens a view's touch area through a TouchDelegate set
 * on its parent after layout.
 */
package com.app.utility;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 控件点击反馈原理
 */

public class TouchFeedback {

    /**
     * A 4x5 color matrix whose last column is an offset: each RGB channel drops by 50, so a red of
     * 200 becomes 150, and alpha is unchanged.
     */
    public static final float[] DARKEN_MATRIX = new float[] {
            1, 0, 0, 0, -50, // R
            0, 1, 0, 0, -50, // G
            0, 0, 1, 0, -50, // B
            0, 0, 0, 1, 0 // A
    };

    /**
     * Leaves every channel unchanged; it replaces the darkening filter to restore the background.
     */
    public static final float[] IDENTITY_MATRIX = new float[] {
            1, 0, 0, 0, 0, // R
            0, 1, 0, 0, 0, // G
            0, 0, 1, 0, 0, // B
            0, 0, 0, 1, 0 // A
    };

    static void dimView(View target) {
        applyDimAnimation(target);
    }

    static void restoreView(View target) {
        applyRestoreAnimation(target);
    }

    public static final View.OnFocusChangeListener focusListener = (v, hasFocus) -> applyFocusFeedback(v, hasFocus);

    public static final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Disabled views get no feedback, and the event is not consumed.
            if (!v.isEnabled()) {
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // With a background, the drawable's filter darkens the view at once. Without one,
                // feedback falls back to the delayed alpha dim.
                if (v.getBackground() != null) {
                    v.getBackground().setColorFilter(new ColorMatrixColorFilter(
                            DARKEN_MATRIX));
                    v.setBackgroundDrawable(v.getBackground());
                } else {
                    applyFeedback(true, v);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // 移动时保持当前状态
            } else {
                // Any action other than DOWN or MOVE, such as UP or CANCEL, restores the view.
                // MOVE keeps the pressed look until the gesture ends.
                if (v.getBackground() != null) {
                    v.getBackground().setColorFilter(new ColorMatrixColorFilter(
                            IDENTITY_MATRIX));
                    v.setBackgroundDrawable(v.getBackground());
                } else {
                    applyFeedback(false, v);
                }
            }
            // Returning false leaves the event to the view's own handling, so clicks and press
            // states still work.
            return false;
        }
    };

    static void applyFeedback(boolean touched, View target) {
        applyFeedbackDelayed(touched, target);
    }

    private static void applyDimAnimation(View target) {
        Animation aa = new AlphaAnimation(1.00f, 0.4f);
        // Duration 0 with fillAfter applies the 40% opacity at once and keeps it after the
        // animation ends.
        aa.setDuration(0);
        aa.setFillAfter(true);
        target.startAnimation(aa);
    }

    private static void applyRestoreAnimation(View target) {
        // Going from 1 to 1 keeps full opacity; applyFeedbackDelayed then clears the animation.
        Animation aa = new AlphaAnimation(1.00f, 1.00f);
        aa.setDuration(0);
        aa.setFillAfter(true);
        target.startAnimation(aa);
    }

    /**
     * 扩大控件点击区域
     * 上下左右各扩大 5 像素
     * @param view 要扩充的view
     */
    public static final void expandTouchArea(final View view) {
        // The view must already have a View parent; otherwise the cast or the post fails.
        final View parent = (View) view.getParent();
        // Posting defers the work to the UI thread's queue, so the hit rect is read after pending
        // layout instead of while the bounds may still be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= 5;
                bounds.bottom += 5;
                bounds.left -= 5;
                bounds.right += 5;
                // A parent holds only one TouchDelegate, so expanding a second child of the same
                // parent replaces the first child's delegate.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /**
     * 扩大响应范围
     * @param view 要扩充的view
     * @param left 左
     * @param top 上
     * @param right 右
     * @param bottom 底
     */
    public static final void expandTouchAreaBy(final View view,final int left,final int top,final int right,final int bottom){
        final View parent;
        parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bound = new Rect();
                view.getHitRect(bound);
                // Example: a hit rect of (10, 10, 50, 50) expanded by 8 on every side becomes (2,
                // 2, 58, 58) in the parent's coordinates.
                bound.top -= top;
                bound.bottom += bottom;
                bound.left -= left;
                bound.right += right;
                parent.setTouchDelegate(new TouchDelegate(bound, view));
            }
        });
    }

    private static void applyFocusFeedback(View v, boolean hasFocus) {
        if (!v.isEnabled()) {
            return;
        }
        // Mirrors the touch listener: gaining focus darkens the view, and losing focus restores
        // it.
        if (hasFocus) {
            if (v.getBackground() != null) {

                v.getBackground().setColorFilter(new ColorMatrixColorFilter(
                        DARKEN_MATRIX));
                v.setBackgroundDrawable(v.getBackground());
            } else {
                applyFeedback(true, v);
            }
        } else {
            if (v.getBackground() != null) {
                v.getBackground().setColorFilter(new ColorMatrixColorFilter(
                        IDENTITY_MATRIX));
                v.setBackgroundDrawable(v.getBackground());
            } else {
                applyFeedback(false, v);
            }
        }
    }

    private static void applyFeedbackDelayed(final boolean touched, final View target) {
        if (target == null) {
            return;
        }
        Handler handler = target.getHandler();
        // A view that isn't attached has no handler, so it gets no alpha feedback at all.
        if (handler == null) {
            return;
        }
        //防止因重复点击 造成的多次 动画叠加问题
        target.clearAnimation();
        // Down and release each post their step with the same 100 ms delay, so the steps run in
        // the order the events came. For example, a tap released after 30 ms dims at 100 ms and
        // restores at 130 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (touched) {
                    dimView(target);
                } else {
                    restoreView(target);
                    // Clearing the animation after the restore leaves no fill-after animation on
                    // the view.
                    target.clearAnimation();
                }
            }
        }, 100);
    }

    public static final void attachFeedback(View child) {
        // Replaces any touch or focus listener the view already had.
        child.setOnTouchListener(touchListener);
        child.setOnFocusChangeListener(focusListener);
    }
}
