/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookSdk (a sign-in service, so a plain stand-in; see
 * login.LoginManager). Keeps the application context it is initialised with.
 */
package com.facebook;

import android.content.Context;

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
