package app.storage;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * NativeStorage 管理类
 */
public class NativeStorageManager {

    /**
     * Soft references let an idle storage be reclaimed under memory pressure, and the next call
     * builds a new one that loads from disk again.
     */
    private static Map<String, SoftReference<NativeStorage>> instances;

    public static NativeStorage getInstance(String packageName) {
        SoftReference<NativeStorage> storagePool;
        synchronized (NativeStorageManager.class) {
            if (instances == null) {
                instances = new ConcurrentHashMap<>();
            }
            storagePool = instances.get(packageName);
            if (storagePool == null || storagePool.get() == null) {
                storagePool = new SoftReference<>(NativeStorage.create(packageName));
                instances.put(packageName, storagePool);
            }
        }
        // The referent is read again outside the lock, so in rare cases it may already have been
        // cleared and this returns null.
        return storagePool.get();
    }

}
