/*
 * Stand-in for the Heytap (OPPO, OnePlus, realme) push SDK, com.heytap.msp.push.HeytapPushManager, which no package
 * registry serves. Push is supported where the vendor's push service (com.heytap.mcs or com.coloros.mcs) is
 * installed; register answers on the main thread through the ICallBackResultService the SDK uses, with a register
 * id computed from the app key, the app secret and the app's package.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {

    public static final String SDK_VERSION_NAME = "stand-in";
    /** register: the vendor's push service is missing, init was not called, or the app key/secret is empty. */
    public static final int CODE_NOT_SUPPORTED = -1;
    public static final int CODE_NOT_INITIALIZED = -2;
    public static final int CODE_INVALID_APP = -3;

    private static final String[] PUSH_SERVICES = {"com.heytap.mcs", "com.coloros.mcs"};

    private static volatile boolean initialized;

    private HeytapPushManager() {
    }

    public static String getSDKVersionName() {
        return SDK_VERSION_NAME;
    }

    public static boolean isSupportPush(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String service : PUSH_SERVICES) {
            try {
                pm.getPackageInfo(service, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    /**
     * This stub ignores both arguments and only records that init ran. The SDK keeps the context
     * and uses needLog to turn on its logging.
     */
    public static void init(Context context, boolean needLog) {
        initialized = true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        String pkg = context.getPackageName();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isSupportPush(context)) {
                callback.onError(CODE_NOT_SUPPORTED, "push service not installed", pkg, null);
            } else if (!initialized) {
                callback.onRegister(CODE_NOT_INITIALIZED, null, pkg, null);
            } else if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                callback.onRegister(CODE_INVALID_APP, null, pkg, null);
            } else {
                String key = appKey + '/' + appSecret + '/' + pkg;
                callback.onRegister(0, UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString(), pkg, null);
            }
        });
    }
}
