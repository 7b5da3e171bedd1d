package com.facebook;

import android.content.Context;

/**
 * Stands in for com.facebook.FacebookSdk of the Facebook Android SDK (a sign-in service, so a plain stand-in:
 * gaps/README.md point 5). Keeps the application context it is initialised with.
 */
public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
