package push;

import android.text.TextUtils;

import app.storage.NativeStorageManager;

/**
 * The push token of this device and the channel that gave it ("HW", "MI", "OPPO", "VIVO"), kept in memory and in
 * the "appcommon" storage so that a later launch still has it. getToken/getPlatform and
 * getDeviceToken/getPushPlatform read the same values.
 */
public final class PushManager {

    private static final String STORAGE = "appcommon";
    private static final String KEY_TOKEN = "storage_push_token";
    private static final String KEY_PLATFORM = "storage_push_platform";

    /**
     * Volatile, so a token saved on one thread is seen by readers on another.
     */
    private static volatile String token;
    private static volatile String platform;

    private PushManager() {
    }

    public static void saveToken(String token, String platform) {
        PushManager.token = token;
        PushManager.platform = platform;
        // Memory is set before the storage write, so reads right after this see the new values.
        NativeStorageManager.getInstance(STORAGE).edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_PLATFORM, platform)
                .apply();
    }

    public static String getToken() {
        // An empty value is read again from storage on every call. With nothing stored, it stays
        // "".
        if (TextUtils.isEmpty(token)) {
            token = NativeStorageManager.getInstance(STORAGE).getString(KEY_TOKEN, "");
        }
        return token;
    }

    public static String getPlatform() {
        // Same rule as the token: an empty platform is looked up in storage on each call.
        if (TextUtils.isEmpty(platform)) {
            platform = NativeStorageManager.getInstance(STORAGE).getString(KEY_PLATFORM, "");
        }
        return platform;
    }

    public static String getDeviceToken() {
        return getToken();
    }

    public static String getPushPlatform() {
        return getPlatform();
    }
}
