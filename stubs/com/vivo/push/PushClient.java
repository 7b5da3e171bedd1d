/*
 * Stand-in for the vivo push SDK, com.vivo.push.PushClient, which no package registry serves. Push is supported where
 * the vendor's push service (com.vivo.pushservice) is installed; turnOnPush and getRegId answer on the main thread
 * through the listeners the SDK uses, the register id computed from the app id and api key of the manifest's
 * meta-data (com.vivo.push.app_id, com.vivo.push.api_key) and the app's package.
 */
package com.vivo.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.push.listener.IPushQueryActionListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushClient {

    public static final String VERSION = "stand-in";
    /** turnOnPush: not initialized, or initialized without the user's agreement to the privacy statement. */
    public static final int CODE_NO_AGREEMENT = 1;
    /** turnOnPush: the vendor's push service is missing. */
    public static final int CODE_NOT_SUPPORTED = 2;
    /** getRegId: the manifest has no app id or api key. */
    public static final int CODE_NO_APP = 3;

    private static volatile PushClient instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile PushConfig config;

    private PushClient(Context context) {
        this.context = context;
    }

    public static PushClient getInstance(Context context) {
        if (instance == null) {
            synchronized (PushClient.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new PushClient(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public String getVersion() {
        return VERSION;
    }

    public boolean isSupport() {
        try {
            context.getPackageManager().getPackageInfo("com.vivo.pushservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void initialize(PushConfig config) {
        this.config = config;
    }

    public void turnOnPush(IPushActionListener listener) {
        main.post(() -> {
            PushConfig config = this.config;
            if (config == null || !config.isAgreePrivacyStatement()) {
                listener.onStateChanged(CODE_NO_AGREEMENT);
            } else if (!isSupport()) {
                listener.onStateChanged(CODE_NOT_SUPPORTED);
            } else {
                listener.onStateChanged(0);
            }
        });
    }

    public void getRegId(IPushQueryActionListener listener) {
        main.post(() -> {
            String appId = metaData("com.vivo.push.app_id");
            String apiKey = metaData("com.vivo.push.api_key");
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(apiKey)) {
                listener.onFail(CODE_NO_APP);
            } else {
                String key = appId + '/' + apiKey + '/' + context.getPackageName();
                listener.onSuccess(UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
            }
        });
    }

    private String metaData(String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
