/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (a plain stand-in, see
 * com.facebook.FacebookSdk): activateApp needs the SDK initialised first, as the real one does.
 */
package com.facebook.appevents;

import android.app.Application;

import com.facebook.FacebookSdk;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first");
        }
    }
}
