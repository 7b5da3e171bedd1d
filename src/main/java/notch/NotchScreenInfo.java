package notch;

import android.content.Context;

import app.extensions.ContextKt;
import app.manager.AppContextHolder;

/** What is known of the display cutout (notch) and the status bar, measured once the window is attached. */
public final class NotchScreenInfo {

    /**
     * Static and filled by whoever measures; false and zeros until then.
     */
    public static boolean hasNotch;
    /** Height of the cutout's safe inset at the top, in pixels. */
    public static int notchHeight;
    /** Width of the cutout's bounding rectangle, in pixels. */
    public static int notchWidth;
    public static int safeInsetTop;
    public static int statusBarHeight;

    private NotchScreenInfo() {
    }

    /**
     * Only the status bar height is set here.
     */
    public static void init() {
        Context context = AppContextHolder.getContext();
        // Without an application context the status bar height stays 0.
        if (context != null) {
            statusBarHeight = ContextKt.statusBarHeight(context);
        }
    }
}
