/*
 * Stand-in for the entry point of the third-party SDK that the app starts once the user has agreed to the privacy
 * policy (JS afterAgree; the SDK itself is unknown and served by no registry). startShare starts it: it reads the
 * device ids the app hands over through the request's providers (the OAID and the Android ID) and logs them with
 * the options.
 */
package launcher;

import android.content.Context;
import android.util.Log;

import request.ShareRequest;

public final class ShareLauncher {

    public static final ShareLauncher INSTANCE = new ShareLauncher();

    private static final String TAG = "ShareLauncher";

    private ShareLauncher() {
    }

    public void startShare(Context context, ShareRequest request) {
        if (context == null || request == null) {
            return;
        }
        String oaid = request.getTokenProvider() == null ? "" : request.getTokenProvider().get();
        String androidId = request.getOaidProvider() == null ? "" : request.getOaidProvider().get();
        Log.i(TAG, "started for " + context.getPackageName() + ": oaid " + oaid + ", android id " + androidId
                + ", dialog " + request.isDialogEnabled() + ", cache " + request.isUseCache() + ", to app "
                + request.isShareToApp());
    }
}
