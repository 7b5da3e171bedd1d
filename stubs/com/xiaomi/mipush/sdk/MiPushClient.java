/*
 * Stand-in for the Xiaomi MiPush SDK, com.xiaomi.mipush.sdk.MiPushClient, which no package registry serves.
 * registerPush answers the way the SDK does: a broadcast to the app's own PushMessageReceiver
 * (action com.xiaomi.mipush.RECEIVE_MESSAGE, or com.xiaomi.mipush.ERROR on failure) carrying the "register"
 * command result, whose register id is computed from the app id, the app key and the app's package.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
    /** The register result of a call without an app id or app key. */
    public static final long CODE_INVALID_APP = 70000001L;

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        String pkg = context.getPackageName();
        MiPushCommandMessage message;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            message = new MiPushCommandMessage(COMMAND_REGISTER, CODE_INVALID_APP, Collections.emptyList(),
                    "no app id or app key");
        } else {
            String key = appId + '/' + appKey + '/' + pkg;
            String regId = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
            message = new MiPushCommandMessage(COMMAND_REGISTER, 0L, Collections.singletonList(regId), null);
        }
        Logger.log("registerPush " + pkg + ": " + message);
        Intent intent = new Intent(message.getResultCode() == 0L ? ACTION_RECEIVE_MESSAGE : ACTION_ERROR)
                .setPackage(pkg)
                .putExtra(PushMessageReceiver.EXTRA_COMMAND_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
