/*
 * Implements SharedPreferences on a SQLite table "nativestorage" whose rows hold a key and its
 * value as text. The constructor starts a thread that reads every row into the in-memory cache,
 * and readers and edit() block on lock until that load finishes. An editor stages changes, and
 * prepareCommit applies them to the cache under lock and hands the resulting map to a
 * PendingWrite. executeWrite persists the whole map, on the caller's thread or the shared
 * single-thread executor, and the PendingWrite latch signals completion. Listeners are then called
 * on the main thread.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.manager.AppContextHolder;
import logging.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 写入缓存流程：
 * 1、判断是否存在未完成的写入请求（pendingCount > 0）,如果存在则拷贝一份缓存列表。
 * 2、遍历待写入列表并修改缓存列表
 * 3、提交写入任务
 */
public class NativeStorage implements SharedPreferences {

    /**
     * Shared placeholder value that turns the WeakHashMap of listeners into a weak set, so a
     * listener held nowhere else can be collected and drops out.
     */
    private static final Object listenerValue = new Object();

    private DatabaseHelper helper;
    private SQLiteDatabase database;

    /**
     * Guarded by lock; while a write is pending it is replaced by a copy instead of being mutated,
     * so a queued PendingWrite keeps the map it was given.
     */
    private Map<String, Object> cache;

    private String dbName = "";

    /**
     * Static, so saveToDatabase calls from every instance run one at a time.
     */
    static final Lock dbLock = new ReentrantLock();
    /**
     * Count of PendingWrites prepared but not yet written; raised in prepareCommit and lowered
     * after writeToDatabase returns.
     */
    private int pendingCount = 0;
    /**
     * False until the load thread installs the cache; waitForLoad loops on it.
     */
    private boolean loaded = false;

    private final WeakHashMap<OnSharedPreferenceChangeListener, Object> listeners = new WeakHashMap<>();

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Object lock = new Object();
    /**
     * Serializes this instance's writeToDatabase calls between the inline commit path and the
     * executor thread.
     */
    private final Object writeLock = new Object();

    private NativeStorage(String packageName) {
        dbName = "nativestorage_" + packageName + ".db";
        openAndLoad();
    }

    /**
     * Callers must hold lock, since wait() needs its monitor; the loop guards against spurious
     * wakeups, and an interrupt is swallowed so waiting continues.
     */
    private void waitForLoad() {
        while (!loaded) {
            try {
                lock.wait();
            } catch (InterruptedException unused) {
            }
        }
    }

    /**
     * A null postWriteRunnable marks a commit. A commit runs on the caller's thread only when its
     * own write is the single pending one, and otherwise it is queued behind earlier writes. For
     * example, with an apply still pending, a commit sees pendingCount 2 and is queued after it.
     */
    private void executeWrite(PendingWrite pendingWrite, Runnable postWriteRunnable){
        Runnable writeRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (writeLock) {
                    writeToDatabase(pendingWrite);
                }
                synchronized (lock) {
                    // Lowered only after the write, so prepareCommit keeps copying the cache while
                    // this write may still be reading the map.
                    pendingCount--;
                }
                // For apply this awaits the latch, which complete() has already released, and
                // removes the entry from TaskExecutor's queue.
                if (postWriteRunnable != null) {
                    postWriteRunnable.run();
                }
            }
        };
        boolean isFromSyncCommit = (postWriteRunnable == null); // 是 commit() 提交的写请求
        boolean wasEmpty = false;
        if (isFromSyncCommit) {
            synchronized (lock){
                wasEmpty = pendingCount == 1;
            }
            if (wasEmpty) {
                writeRunnable.run();
                return;
            }
        }
        TaskExecutor.getExecutor().execute(writeRunnable);
    }

    /**
     * 读取数据库中的全部缓存，失败或无数据时返回空列表
     */
    private HashMap<String, Object> readCacheFromDatabase() {
        // Every value comes back as a String, whatever type was put.
        Cursor cursor = null;
        try {
            database = helper.getReadableDatabase();
            cursor = database.query("nativestorage", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                HashMap<String, Object> result = new HashMap<>();
                while (cursor.moveToNext()) {
                    // Each write leaves one row per key; in a table from an older write with
                    // several rows for a key, the last row the cursor returns wins.
                    result.put(cursor.getString(cursor.getColumnIndex("key")), cursor.getString(cursor.getColumnIndex("content")));
                }
                return result;
            }
        } catch (Exception e) {
            Logger2.error("NativeStorageDBHelper", "getLocalCacheInfo()： " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return new HashMap<>();
    }

    /**
     * The database read runs outside lock, so readers are blocked only in wait(), and notifyAll
     * wakes every one of them once the cache is set.
     */
    private void loadFromDatabase() {
        synchronized (lock) {
            // 已经加载过，已经加载返回，不做其他操作。
            if (loaded) {
                return;
            }
        }
        HashMap<String, Object> map = readCacheFromDatabase();
        synchronized (lock) {
            loaded = true;
            if (map != null) {
                cache = map;
            } else {
                cache = new HashMap<>();
            }
            lock.notifyAll();
        }
    }

    public static NativeStorage create(String packageName) {
        return new NativeStorage(packageName);
    }

    private void openAndLoad() {
        if (helper == null) {
            helper = new DatabaseHelper(AppContextHolder.getContext());
        }
        startLoadThread();
    }

    /**
     * loaded is reset before the thread starts, so any read after construction blocks until the
     * load completes.
     */
    private void startLoadThread() {
        synchronized (lock) {
            loaded = false;
        }
        new Thread("NativeStorageDBHelper-load") {
            @Override
            public void run() {
                loadFromDatabase();
            }
        }.start();
    }

    /**
     * 写入缓存。
     */
    private void saveToDatabase(Map<String, Object> cacheMap) {
        // String.valueOf stores each value as text: putInt 5 is stored as "5", and a set {a, b} as
        // "[a, b]".
        try {
            dbLock.lock();
            database = helper.getWritableDatabase();
            database.beginTransaction();
            // The table is emptied and the whole map written again inside one transaction, so a
            // removed or cleared key leaves the table and each key keeps one row.
            database.delete("nativestorage", null, null);
            if (cacheMap != null && !cacheMap.isEmpty()) {
                for (Map.Entry<String, Object> entry : cacheMap.entrySet()) {
                    Object value = entry.getValue();
                    String key = entry.getKey();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("content", String.valueOf(value));
                    contentValues.put("key", key);
                    // No _id is supplied, so each insert gets a new row id; a single row per key
                    // comes only from the delete above.
                    long replace = database.replaceOrThrow("nativestorage", null, contentValues);
                    if (replace > 0L) {
                        Logger2.info("NativeStorageDBHelper", dbName + "  insert cache data successful.  " + cacheMap.size());
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.error("NativeStorageDBHelper", "getLocalCacheInfo()： " + e.getMessage());
            // writeToDatabase reports the failed write.
            throw e;
        } finally {
            try {
                // Only a transaction begun above is ended; the lock is released whatever happens.
                if (database != null && database.inTransaction()) {
                    database.endTransaction();
                }
            } finally {
                dbLock.unlock();
            }
        }
    }

    private void upgradeStep(SQLiteDatabase db, int targetVersion) {

    }

    /**
     * The latch is released on success and on failure alike, so commit() and apply waiters never
     * hang; a failure shows up only as result false.
     */
    private void writeToDatabase(PendingWrite pendingWrite) {
        try {
            saveToDatabase(pendingWrite.values);
            pendingWrite.complete(true);
        } catch (Exception e) {
            Logger2.warn("NativeStorageDBHelper", "write: Got exception:", e);
            pendingWrite.complete(false);
        }
    }

    @Override
    public boolean contains(String key) {
        synchronized (lock) {
            waitForLoad();
            return cache.containsKey(key);
        }
    }

    @Override
    public Editor edit() {
        // Waiting here ensures the editor's prepareCommit works on the loaded cache and not on a
        // missing one.
        synchronized (lock) {
            waitForLoad();
        }
        return new EditorImpl();
    }

    @Override
    public Map<String, ?> getAll() {
        synchronized (lock) {
            waitForLoad();
            // Returns a snapshot; values written this session keep their put type, while reloaded
            // ones are Strings.
            return new HashMap<>(cache);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        synchronized (lock) {
            waitForLoad();
            // The value is parsed from its text, so "true" in any case gives true and any other
            // text gives false.
            Boolean value = cache.get(key) == null ? defValue : Boolean.parseBoolean(cache.get(key).toString());
            return (value != null ? value : defValue);
        }
    }

    @Override
    public float getFloat(String key, float defValue) {
        synchronized (lock) {
            waitForLoad();
            Float value = cache.get(key) == null ? defValue : Float.parseFloat(cache.get(key).toString());
            return (value != null ? value : defValue);
        }
    }

    @Override
    public int getInt(String key, int defValue) {
        synchronized (lock) {
            waitForLoad();
            // The stored text is parsed, so text that is not an integer, such as "1.5" from a
            // putFloat, throws NumberFormatException.
            Integer value = cache.get(key) == null ? defValue : Integer.parseInt(cache.get(key).toString());
            return (value != null ? value : defValue);
        }
    }

    @Override
    public long getLong(String key, long defValue) {
        synchronized (lock) {
            waitForLoad();
            Long value = cache.get(key) == null ? defValue : Long.parseLong(cache.get(key).toString());
            return (value != null ? value : defValue);
        }
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        synchronized (lock) {
            waitForLoad();
            // A key last put this session with a non-string type still holds that type, so the
            // cast throws ClassCastException.
            String v = (String) (cache.get(key) == null ? defValue : cache.get(key));
            return v != null ? v : defValue;
        }
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        synchronized (lock) {
            waitForLoad();
            Object stored = cache.get(key);
            if (stored instanceof String) {
                // After a reload the stored value is the set's toString() text, "[a, b]", or "[]".
                String text = ((String) stored).substring(1, ((String) stored).length() - 1);
                // Tracing "[a, b]": the substring is "a, b", and splitting on ", " gives {a, b}.
                return text.isEmpty() ? new HashSet<String>() : new HashSet<>(Arrays.asList(text.split(", ", -1)));
            }
            // Sets put this session are the HashSet copies made by putStringSet.
            Set<String> v = (Set<String>) (cache.get(key) == null ? defValues : cache.get(key));
            return v != null ? v : defValues;
        }
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (lock) {
            listeners.put(listener, listenerValue);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    /**
     * Uses the outer dbName, which the constructor sets before openAndLoad creates this helper, so
     * the file name includes the package name.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, dbName, null, 1);
            Logger2.debug("NativeStorageDBHelper", "DataBaseHelper Initializing.");
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            try {
                Logger2.debug("NativeStorageDBHelper", "create table");
                // key has no unique constraint, so one row per key depends on saveToDatabase
                // emptying the table first.
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS nativestorage (_id INTEGER PRIMARY KEY,content TEXT,key TEXT);");
            } catch (SQLException e) {
                Logger2.error("NativeStorageDBHelper", e.getMessage());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            if (oldVersion == newVersion) {
                // No change.
                return;
            }

            if (oldVersion > newVersion) {
                // Downgrade -- throw away the database.
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS nativestorage");
                onCreate(sqLiteDatabase);
                return;
            }

            // Upgrade. Apply each step of the upgrade.
            Logger2.debug("NativeStorageDBHelper", "Upgrading database from version " + oldVersion + " to " + newVersion);
            // Runs one upgradeStep per version past oldVersion, up to and including newVersion.
            for(int version = oldVersion + 1; version <= newVersion; version++) {
                upgradeStep(sqLiteDatabase, version);
            }
        }
    }

    /**
     * Staged edits: pendingEdits maps a key to its new value, or to this editor or null to mean
     * removal.
     */
    private final class EditorImpl implements SharedPreferences.Editor {

        private final Object editLock = new Object();

        private final Map<String, Object> pendingEdits = new HashMap<>();

        /**
         * Applied before pendingEdits in prepareCommit, so clear().putInt(...) keeps the put
         * whichever was called first.
         */
        private boolean clearRequested = false;

        /**
         * Runs entirely under lock, so the copy, the count increment and the edits are atomic with
         * respect to other editors and readers. The cache itself becomes pendingWrite.values, and
         * the next prepareCommit copies it if this write is still pending.
         */
        private PendingWrite prepareCommit() {
            PendingWrite pendingWrite = new PendingWrite();
            synchronized (lock) {
                // 存在待写入请求，则拷贝一份。
                if (pendingCount > 0) {
                    cache = new HashMap<String, Object>(cache);
                }
                pendingWrite.values = cache;
                pendingCount += 1;
                // Keys and listeners are collected only when listeners exist; keys emptied by
                // clear() are not added to changedKeys.
                boolean hasListeners = listeners.size() > 0;
                if (hasListeners) {
                    pendingWrite.changedKeys = new ArrayList<String>();
                    pendingWrite.listenerSet = new HashSet<OnSharedPreferenceChangeListener>(listeners.keySet());
                }
                // Apply the edits to the in-memory state to produce the new state.
                synchronized (editLock) {
                    if (clearRequested) {
                        if (!cache.isEmpty()) {
                            pendingWrite.changed = true;
                            cache.clear();
                        }
                        clearRequested = false;
                    }

                    for (Map.Entry<String, Object> entry : pendingEdits.entrySet()) {
                        String k = entry.getKey();
                        Object v = entry.getValue();
                        // Optimization: Skip committing changes if the change
                        // being committed is equal to current value: eg.
                        // put("key1", 0).edit().putInt("key1",0).apply()
                        if (v == this || v == null) {
                            // Removing an absent key counts as no change, so it is neither written
                            // nor reported.
                            if (!cache.containsKey(k)) {
                                continue;
                            }
                            cache.remove(k);
                        } else {
                            if (cache.containsKey(k)) {
                                Object existingValue = cache.get(k);
                                // A reloaded "5" is not equal to Integer 5 from putInt, so that
                                // put still counts as a change and is reported.
                                if (existingValue != null && existingValue.equals(v)) {
                                    continue;
                                }
                            }
                            cache.put(k, v);
                        }
                        pendingWrite.changed = true;
                        if (hasListeners) {
                            pendingWrite.changedKeys.add(k);
                        }
                    }
                    // 清空暂存列表。（缓存列表已更新）
                    pendingEdits.clear();
                }
            }
            return pendingWrite;
        }

        private static void awaitCommit(PendingWrite pendingWrite) {
            try {
                pendingWrite.latch.await();
            } catch (InterruptedException unused) {
            }
        }

        /**
         * Runs after the write has completed, so the await returns at once before the entry leaves
         * the queue.
         */
        private static void runAndUntrack(Runnable awaitRunnable){
            awaitRunnable.run();
            TaskExecutor.untrack(awaitRunnable);
        }

        /**
         * Off the main thread it reposts itself to the main looper; there it calls each listener
         * once per key, walking the keys from last changed to first.
         */
        private void notifyListeners(final PendingWrite pendingWrite) {
            if (pendingWrite.listenerSet == null || pendingWrite.changedKeys == null || pendingWrite.changedKeys.size() == 0) {
                return;
            }
            // 如果当前不在主线程，则抛到主线程回调
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners(pendingWrite);
                    }
                });
                return;
            }
            for (int index = pendingWrite.changedKeys.size() - 1; index >= 0; index--) {
                String key = pendingWrite.changedKeys.get(index);
                for (OnSharedPreferenceChangeListener listener : pendingWrite.listenerSet) {
                    if (listener != null) {
                        listener.onSharedPreferenceChanged(NativeStorage.this, key);
                    }
                }
            }
        }

        @Override
        public void apply() {
            PendingWrite pendingWrite = prepareCommit();
            Runnable awaitRunnable = () -> awaitCommit(pendingWrite);
            // Keeps this waiter in TaskExecutor's queue until the write completes, when
            // runAndUntrack removes it.
            TaskExecutor.track(awaitRunnable);

            Runnable postRunnable = () -> runAndUntrack(awaitRunnable);

            executeWrite(pendingWrite, postRunnable);

            notifyListeners(pendingWrite);
        }

        @Override
        public SharedPreferences.Editor clear() {
            synchronized (editLock) {
                clearRequested = true;
                return this;
            }
        }

        @Override
        public boolean commit() {
            PendingWrite pendingWrite = prepareCommit();
            executeWrite(pendingWrite, null);
            try {
                pendingWrite.latch.await();
            } catch (InterruptedException e) {
                return false;
            }
            notifyListeners(pendingWrite);
            return pendingWrite.result;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            synchronized (editLock) {
                pendingEdits.put(key, value);
                return this;
            }
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            synchronized (editLock) {
                pendingEdits.put(key, value);
                return this;
            }
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            synchronized (editLock) {
                pendingEdits.put(key, value);
                return this;
            }
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            synchronized (editLock) {
                pendingEdits.put(key, value);
                return this;
            }
        }

        @Override
        public SharedPreferences.Editor putString(String key, @Nullable String value) {
            synchronized (editLock) {
                pendingEdits.put(key, value);
                return this;
            }
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, @Nullable Set<String> values) {
            synchronized (editLock) {
                // Stores a copy, so later changes to the caller's set do not alter the staged
                // value.
                pendingEdits.put(key, (values == null) ? null : new HashSet<String>(values));
                return this;
            }
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            synchronized (editLock) {
                // The editor itself is the removal marker, which prepareCommit detects with v ==
                // this.
                pendingEdits.put(key, this);
                return this;
            }
        }
    }

    private static class PendingWrite {
        public Map<String, Object> values;
        public boolean changed;
        public List<String> changedKeys;
        public Set<OnSharedPreferenceChangeListener> listenerSet;

        public final CountDownLatch latch = new CountDownLatch(1);
        // result 被 CountDownLatch 保护，不用担心线程安全问题
        public volatile boolean result = false;

        /**
         * result is set before countDown, so any thread released by the latch reads the final
         * value.
         */
        public void complete(boolean success) {
            result = success;
            latch.countDown();
        }
    }
}
