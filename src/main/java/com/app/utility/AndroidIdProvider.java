/*
 * Static shortcut to the consent-gated lookup in the AndroidIdManager singleton.
 */
package com.app.utility;

import androidx.annotation.NonNull;

public class AndroidIdProvider {

    @NonNull
    public static String getAndroidId() {
        return AndroidIdManager.getInstance().getAndroidId();
    }

}
