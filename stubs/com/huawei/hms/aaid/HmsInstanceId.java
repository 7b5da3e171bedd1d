/*
 * Stand-in for Huawei HMS Core's push token API, com.huawei.hms.aaid.HmsInstanceId (HMS push and aaid), which no
 * package registry serves. getToken answers at once with a token computed from the app id, the scope and the
 * app's package.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HmsInstanceId {

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** Blocks like the SDK's call; must not run on the main thread. */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id");
        }
        // This stub computes the token locally without blocking. The HMS call fetches it from the
        // push service.
        String key = appId + '/' + scope + '/' + context.getPackageName();
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
