/*
 * Stand-in for the Facebook SDK's login screen, com.facebook.FacebookActivity (see login.LoginManager). It signs
 * nobody in: it answers at once with an access token for the app id of the manifest's meta-data
 * com.facebook.sdk.ApplicationId, a user id computed from that app id and the app's package, and a token computed
 * from those, the granted permissions and the time; without an app id it answers with an error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public class FacebookActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    public static final String EXTRA_TOKEN = "com.facebook.login.ACCESS_TOKEN";
    public static final String EXTRA_USER_ID = "com.facebook.login.USER_ID";
    public static final String EXTRA_ERROR = "com.facebook.login.ERROR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        if (permissions == null) {
            permissions = new ArrayList<>();
        }
        String appId = applicationId();
        Intent result = new Intent().putStringArrayListExtra(EXTRA_PERMISSIONS, permissions);
        if (TextUtils.isEmpty(appId)) {
            result.putExtra(EXTRA_ERROR, "no com.facebook.sdk.ApplicationId in the manifest");
        } else {
            String userId = String.valueOf(uuid(appId + '/' + getPackageName()).getMostSignificantBits() & Long.MAX_VALUE);
            String token = uuid(appId + '/' + userId + '/' + permissions + '/' + System.currentTimeMillis()).toString()
                    .replace("-", "");
            result.putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_TOKEN, token);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private String applicationId() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static UUID uuid(String key) {
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
    }
}
