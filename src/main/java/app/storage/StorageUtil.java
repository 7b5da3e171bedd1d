package app.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What pages keep through the bridge. "storage" (set/get/remove) lives in memory for the life of the process and is
 * shared by every page; "diskStorage" (save/read/delete) is kept in the NativeStorage "jrpc_native" across restarts,
 * which clearAppCache empties. A null value removes the key.
 */
public final class StorageUtil {

    private static final String DISK_STORE = "jrpc_native";

    /**
     * ConcurrentHashMap rejects null keys and values. That is why set removes the key rather than
     * storing null, and a null key throws.
     */
    private static final Map<String, String> memory = new ConcurrentHashMap<>();

    private StorageUtil() {
    }

    public static void set(String key, String value) {
        if (value == null) {
            memory.remove(key);
        } else {
            memory.put(key, value);
        }
    }

    public static String get(String key) {
        return memory.get(key);
    }

    public static void remove(String key) {
        memory.remove(key);
    }

    /**
     * A null value removes the key, as SharedPreferences putString does. apply writes to disk in
     * the background.
     */
    public static void save(String key, String value) {
        NativeStorageManager.getInstance(DISK_STORE).edit().putString(key, value).apply();
    }

    public static String read(String key) {
        return NativeStorageManager.getInstance(DISK_STORE).getString(key, null);
    }

    public static void delete(String key) {
        NativeStorageManager.getInstance(DISK_STORE).edit().remove(key).apply();
    }
}
