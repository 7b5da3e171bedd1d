package app.manager;

import android.app.Application;
import android.content.Context;

/** Holds the application context for code that has no Context of its own. */
public final class AppContextHolder {

    private static Context context;

    private AppContextHolder() {
    }

    /**
     * Called from the Application's attachBaseContext and onCreate. An Application is kept as it is: during
     * attachBaseContext its getApplicationContext() is still null.
     */
    public static void init(Context c) {
        // A null argument keeps the previous context.
        if (c == null) {
            return;
        }
        context = c instanceof Application || c.getApplicationContext() == null ? c : c.getApplicationContext();
    }

    /**
     * Both getters return the same value. It is null until init is called with a non-null context.
     */
    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }
}
