package com.peltemex.common.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens system screens.
 */
public class SystemIntents {

    /**
     * Opens the dialer on the number of a tel: uri.
     */
    public static void dial(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        // Starting an activity from a context that is not an Activity needs a new task; an
        // Activity starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
