package config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.manager.AppContextHolder;

/** Release or test build: a release build is one whose manifest is not marked debuggable. */
public final class ReleaseFlags {

    /**
     * Computed once at class load; a missing context counts as release.
     */
    public static final boolean IS_RELEASE = isRelease(AppContextHolder.getContext());

    private ReleaseFlags() {
    }

    static boolean isRelease(Context context) {
        // Flags with FLAG_DEBUGGABLE set give false.
        return context == null || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
