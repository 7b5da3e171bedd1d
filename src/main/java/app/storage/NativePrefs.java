package app.storage;

import android.content.SharedPreferences;

/** Named key-value stores for small app settings, each kept in the NativeStorage of that name. */
public final class NativePrefs {

    private NativePrefs() {
    }

    private static SharedPreferences store(String name) {
        return NativeStorageManager.getInstance(name);
    }

    public static String getString(String name, String key) {
        return getString(name, key, null);
    }

    public static String getString(String name, String key, String defValue) {
        return store(name).getString(key, defValue);
    }

    public static void putString(String name, String key, String value) {
        // apply writes to disk in the background, but reads see the new value at once.
        store(name).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String name, String key, boolean defValue) {
        return store(name).getBoolean(key, defValue);
    }

    public static void putBoolean(String name, String key, boolean value) {
        store(name).edit().putBoolean(key, value).apply();
    }

    /** Empties the store of that name, in memory and on disk. */
    public static void clear(String name) {
        // Unlike the puts, commit writes synchronously, so the store is empty on disk when clear
        // returns.
        store(name).edit().clear().commit();
    }
}
