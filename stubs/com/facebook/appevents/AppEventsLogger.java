package com.facebook.appevents;

import android.app.Application;

import com.facebook.FacebookSdk;

/**
 * Stands in for com.facebook.appevents.AppEventsLogger of the Facebook Android SDK (plain stand-in, gaps/README.md
 * point 5): activateApp needs the SDK initialised first, as the real one does.
 */
public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first");
        }
    }
}
