/*
 * Hands out one NativeStorage per package name, held through soft references. When no entry exists
 * or the referent was collected, a new instance is created, which reloads from its database. The
 * class-level lock means concurrent callers for one name get the same instance.
 */
package app.storage;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * NativeStorage 管理类
 */
public class NativeStorageManager {

    /**
     * Created on first use inside the synchronized block.
     */
    private static Map<String, SoftReference<NativeStorage>> instances;

    public static NativeStorage getInstance(String packageName) {
        SoftReference<NativeStorage> storageRef;
        NativeStorage storage;
        synchronized (NativeStorageManager.class) {
            if (instances == null) {
                instances = new ConcurrentHashMap<>();
            }
            storageRef = instances.get(packageName);
            // The referent is read once and held, so it cannot be cleared before it is returned.
            storage = storageRef == null ? null : storageRef.get();
            if (storage == null) {
                storage = NativeStorage.create(packageName);
                instances.put(packageName, new SoftReference<>(storage));
            }
        }
        return storage;
    }

}
