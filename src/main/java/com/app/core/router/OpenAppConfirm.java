package com.app.core.router;

import android.app.Activity;

import app.dialog.DialogHelper;

import com.app.base.callback.ConfirmCallback;
import com.tripnow.dings.R;

/**
 * Asks before another app is opened for a link of the given scheme.
 */
public class OpenAppConfirm {

    public static void show(Activity activity, final ConfirmCallback callback, String scheme, String title) {
        // Cancel answers false and confirm answers true. Both buttons call the callback, so it
        // must not be null.
        DialogHelper.showConfirmCancelDialog(activity, title, activity.getString(R.string.open_third_tip, scheme),
                activity.getString(R.string.cancel), v -> callback.onResult(false),
                activity.getString(R.string.confirm), v -> callback.onResult(true));
    }
}
