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

    public static void showViewToast(View view, Context context, int p1, int p2, int p3) {
        // Duration 0 equals Toast.LENGTH_SHORT.
        showViewToastWithDuration(view, context, p1, p2, p3, 0);
    }

    public static void showViewToastWithDuration(View view, Context context, int p1, int p2, int p3, int duration) {
        if (view == null)
            return;
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
        // p1 is the Gravity value, and p2 and p3 are the x and y offsets in pixels.
        toast.setGravity(p1, p2, p3);
        toast.show();
    }

    public static void showToast(String text, Context context, int p1, int p2, int p3) {
        showToastWithDuration(text, context, p1, p2, p3, 0);
    }

    public static void showToastWithDuration(String text, Context context, int p1, int p2, int p3, int duration) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text))
            return;
        Toast toast;
        toast = Toast.makeText(context, text, duration);

        toast.setGravity(p1, p2, p3);
        toast.show();
    }

    public static void showToast(String text) {
        showToast(text, AppContextHolder.getContext(), Gravity.CENTER, 0, 0);
    }

}
