/*
 * Decides from the app context's display metrics whether the long side divided by the short side
 * reaches 1.97, whatever the orientation; with no context the answer is false.
 */
package com.app.utility;

import android.content.Context;
import android.util.DisplayMetrics;

import app.manager.AppContextHolder;

/** Tells a full-screen (tall, 18:9 or longer) display from a classic 16:9 one. */
public final class FullScreenUtils {

    private static final float FULL_SCREEN_RATIO = 1.97f;

    private FullScreenUtils() {
    }

    public static boolean isFullScreen() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Example: 2340x1080 gives 2.17, full screen; 1920x1080 gives 1.78, not. The shortSide
        // check keeps a zero side, which would give an infinite ratio, from counting as full
        // screen.
        return shortSide > 0 && (float) longSide / shortSide >= FULL_SCREEN_RATIO;
    }
}
