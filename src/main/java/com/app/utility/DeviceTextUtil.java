package com.app.utility;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** The clipboard for the bridge's copyToClipboard and getClipboardData. Call on the main thread. */
public final class DeviceTextUtil {

    private DeviceTextUtil() {
    }

    /** Puts the text on the clipboard; true when it is there. */
    public static boolean setClipboardText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied, and the caller gets false.
        if (clipboard == null) {
            return false;
        }
        // The label is null, so the clip carries only the plain text.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    /** The clipboard's text, or "" when it holds none. */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each check guards the next, so a missing or empty clip gives "" instead of a null
        // dereference.
        if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns a URI or intent item into text, so clips that are not text still
        // give a string.
        CharSequence text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }
}
