/*
 * Provides one process-wide instance that returns the device's Android ID only after setAgreed has
 * stored a consent flag in NativePrefs; until then getAndroidId returns "". Once allowed, the
 * lookup tries the memory field first, then the NativePrefs entry, then Settings.Secure. A value
 * read from the system is written back to NativePrefs, so later processes find it in storage. The
 * consent flag is read on every call, even when the ID is already held in memory.
 */
package com.app.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.manager.AppContextHolder;
import logging.Logger2;
import app.storage.NativePrefs;

/**
 * Android ID 管理工具类
 * 负责获取、缓存和管理 Android ID 的生命周期
 */
public class AndroidIdManager {
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AndroidIdManager instance;
    /**
     * volatile so the first check in getAndroidId can read it without the lock; it is only written
     * while the lock is held.
     */
    private volatile String cachedId;
    /**
     * Guards the storage and system lookup, so a caller that waited here sees the value a previous
     * holder stored and returns it without reading again.
     */
    private final Object lock = new Object();

    private AndroidIdManager() {
        Logger2.info("AndroidIdManager", "AndroidIdManager 初始化");
    }

    /**
     * 获取 AndroidIdManager 单例实例
     */
    @NonNull
    public static AndroidIdManager getInstance() {
        if (instance == null) {
            synchronized (AndroidIdManager.class) {
                if (instance == null) {
                    instance = new AndroidIdManager();
                }
            }
        }
        return instance;
    }

    private static final String SP_NAME = "android_id_cache";
    private static final String SP_KEY_AGREE = "SP_KEY_AGREE";
    private static final String SP_KEY = "android_id";

    /**
     * 记录用户已同意，之后才允许获取 Android ID
     */
    public void setAgreed() {
        // Nothing in this class clears the flag, so once it is set every later call may return the
        // ID.
        NativePrefs.putBoolean(SP_NAME, SP_KEY_AGREE, true);
    }

    /**
     * 获取 Android ID
     * 优先从缓存获取，缓存为空时从系统获取并保存
     * @return Android ID 字符串，如果无法获取则返回空字符串 ""
     */
    @NonNull
    public String getAndroidId() {
        // This check runs before the memory cache, so a cached ID is returned only while the flag
        // is present in storage.
        if(!NativePrefs.getBoolean(SP_NAME, SP_KEY_AGREE, false)) {
            return "";
        }

        // 第一次快速检查，不使用锁
        if (!TextUtils.isEmpty(cachedId)) {
            Logger2.info("AndroidIdManager", "从内存缓存获取Android ID");
            return cachedId;
        }

        // 如果缓存为空，在需要时才获取锁
        synchronized (lock) {
            // 双重检查
            if (!TextUtils.isEmpty(cachedId)) {
                return cachedId;
            }

            // 尝试从SharedPreferences获取缓存的Android ID
            String savedAndroidId = readCachedAndroidId();
            if (!TextUtils.isEmpty(savedAndroidId)) {
                cachedId = savedAndroidId;
                Logger2.info("AndroidIdManager", "从SharedPreferences缓存获取Android ID");
                return cachedId;
            }

            // 从系统获取 Android ID
            String systemAndroidId = readSystemAndroidId();
            if (!TextUtils.isEmpty(systemAndroidId)) {
                cachedId = systemAndroidId;
                Logger2.info("AndroidIdManager", "从系统获取Android ID并缓存");

                // 将Android ID保存到SharedPreferences
                saveCachedAndroidId(systemAndroidId);
                return cachedId;
            }

            // 如果无法获取 Android ID，返回空字符串
            Logger2.warn("AndroidIdManager", "无法获取Android ID");
            return "";
        }
    }

    /**
     * 从SharedPreferences中读取缓存的Android ID
     * @return 缓存的Android ID，如果没有则返回null
     */
    @Nullable
    private String readCachedAndroidId() {
        try {
            // Any exception from storage becomes null, which getAndroidId treats like a missing
            // entry before moving on to the system value.
            return NativePrefs.getString(SP_NAME, SP_KEY);
        } catch (Exception e) {
            Logger2.errorWithException("AndroidIdManager", "从SharedPreferences获取Android ID失败", e);
            return null;
        }
    }

    /**
     * 将Android ID保存到SharedPreferences
     * @param androidId 要保存的Android ID
     */
    private void saveCachedAndroidId(@NonNull String androidId) {
        try {
            NativePrefs.putString(SP_NAME, SP_KEY, androidId);
            Logger2.info("AndroidIdManager", "Android ID已保存到SharedPreferences缓存");
        } catch (Exception e) {
            // A failed write is only logged; the in-memory value still serves this process.
            Logger2.errorWithException("AndroidIdManager", "保存Android ID到SharedPreferences失败", e);
        }
    }

    /**
     * 从系统读取 Android ID
     * @return Android ID 字符串，如果获取失败则返回空字符串 ""
     */
    @SuppressLint("HardwareIds")
    @NonNull
    private String readSystemAndroidId() {
        try {
            Context context = AppContextHolder.getContext();
            // Each failure path returns "" rather than null, which keeps the @NonNull result of
            // getAndroidId.
            if (context == null) {
                Logger2.error("AndroidIdManager", "GlobalContext为null，无法获取Android ID");
                return "";
            }

            String androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );

            if (TextUtils.isEmpty(androidId)) {
                Logger2.warn("AndroidIdManager", "系统返回的Android ID为空");
                return "";
            }

            Logger2.info("AndroidIdManager", "成功从系统获取Android ID，长度: " + androidId.length());
            return androidId;
        } catch (Exception e) {
            Logger2.errorWithException("AndroidIdManager", "从系统获取Android ID失败", e);
            return "";
        }
    }

}
