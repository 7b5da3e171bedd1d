/*
 * Shows short toasts at a gravity and pixel offset the caller chooses, either from text or from a
 * custom view. The one-argument showToast uses the application context from AppContextHolder,
 * centered with no offset; it is what MessageIntents calls for its error messages. A null view or
 * empty text shows nothing.
 */
package com.app.utility;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.manager.AppContextHolder;

/**
 * 简单Toast
 */
public class ToastUtils {

    public static void showViewToast(View view, Context context, int gravity, int xOffset, int yOffset) {
        showViewToastWithDuration(view, context, gravity, xOffset, yOffset, Toast.LENGTH_SHORT);
    }

    public static void showViewToastWithDuration(View view, Context context, int gravity, int xOffset, int yOffset, int duration) {
        if (view == null)
            return;
        // The toast is built around the caller's view instead of the default text layout.
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
        // The offsets are in pixels.
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static void showToast(String text, Context context, int gravity, int xOffset, int yOffset) {
        showToastWithDuration(text, context, gravity, xOffset, yOffset, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(String text, Context context, int gravity, int xOffset, int yOffset, int duration) {
        if (TextUtils.isEmpty(text))
            return;
        Toast toast;
        // makeText builds the standard text toast with the caller's context and duration.
        toast = Toast.makeText(context, text, duration);

        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static void showToast(String text) {
        // Using the application context lets code without an Activity show a toast.
        showToast(text, AppContextHolder.getContext(), Gravity.CENTER, 0, 0);
    }

}
