/*
 * View helpers that show a disabled state by dimming to 40% opacity with a zero-length, fill-after
 * alpha animation and undo it with a full-opacity one. They also shrink a TextView's text size
 * until it fits a width, and find or show views with null checks. The dim is an animation rather
 * than setAlpha, so anything that clears the view's animation also removes the dim.
 */
package com.app.utility;

import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import logging.Logger;

/**
 * View相关工具
 */
public class ViewUtils {

    /**
     * 使用半透明效果展示view的禁用状态
     */
    public static void disableWithDim(View view) {
        applyDim(view);
        // Only enabled is changed here, so clickable keeps its value; disableClickableWithDim
        // turns off both.
        view.setEnabled(false);
    }

    public static void disableClickableWithDim(View view) {
        applyDim(view);
        view.setClickable(false);
        view.setEnabled(false);
    }

    private static void applyDim(View view) {
        Animation aa = new AlphaAnimation(1.00f, 0.4f);
        aa.setDuration(0);
        // Duration 0 with fillAfter makes the 40% opacity apply at once and stay.
        aa.setFillAfter(true);
        view.startAnimation(aa);
    }

    public static void enableView(View view) {
        applyNormal(view);
        view.setEnabled(true);
    }

    public static void enableClickable(View view) {
        applyNormal(view);
        view.setClickable(true);
        view.setEnabled(true);
    }

    private static void applyNormal(View view) {
        // Replaces the dimming animation with one that ends at full opacity.
        Animation aa = new AlphaAnimation(1.00f, 1.00f);
        aa.setDuration(0);
        aa.setFillAfter(true);
        view.startAnimation(aa);
    }

    public static <T> T findViewById(View target, int id) {
        if (target == null) {
            return null;
        }
        // A null target gives null. The cast is unchecked, so a type mismatch surfaces as a
        // ClassCastException at the caller's assignment.
        return (T) target.findViewById(id);
    }

    /**
     * 减小标题字体大小
     * @param textView 标题
     * @param screenWidth 限制的屏幕宽度
     * @param maxSize 标题默认字体大小
     * @param minSize 标题减小之后的最小字体大小
     */
    public static void autoSizeText(TextView textView, int screenWidth, int maxSize, int minSize) {
        if (textView == null) {
            return;
        }
        // Starting from maxSize each time lets a later call grow the text back after an earlier
        // shrink.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, maxSize);
        float textWidth = textView.getPaint().measureText(textView.getText().toString());
        int currSize = maxSize;
        // The loop stops at minSize, e.g. with minSize 12 it sets 12 at the least.
        while (textWidth > screenWidth && currSize > minSize) {
            // The width is measured in the paint's pixels against screenWidth. Example: at 18 a
            // title measures 340 against 300, then 321 at 17, 302 at 16 and 283 at 15, where the
            // loop stops.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, --currSize);
            textWidth = textView.getPaint().measureText(textView.getText().toString());
        }
        Logger.logFormat("将标题字体大小：默认%d 修改为%d", maxSize, currSize);
    }

    public static void showView(View view) {
        if (view == null) {
            return;
        }
        // Visibility is set only when it isn't already VISIBLE, so a visible view is left alone.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void showViews(View... views) {
        if (views == null) {
            return;
        }

        // Null entries are skipped because showView ignores them.
        for (View view : views) {
            showView(view);
        }
    }
}
