/*
 * Reads string resources through the shared application context, returning "" when the context is
 * null or the lookup throws.
 */
package com.app.utility;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.manager.AppContextHolder;
import logging.Logger2;

/**
 * Android资源获取工具类
 * 提供便捷的方法来获取应用中的字符串资源
 */


public class ResourceUtils {

    /**
     * 获取全局Context实例
     *
     * @return 全局Context，可能为null，建议在应用初始化时保证其存在
     */
    @Nullable
    private static Context getContext() {
        // A null context is logged as a warning on every call and passed back, and both getters
        // then return "".
        Context context = AppContextHolder.getContext();
        if (context == null) {
            Logger2.warn("ResUtils", "GlobalContext is null, please ensure GlobalContext is initialized");
        }
        return context;
    }

    /**
     * 安全地获取字符串资源
     *
     * @param resId 字符串资源ID
     * @return 字符串内容，如果获取失败返回空字符串
     */
    @NonNull
    public static String getString(@StringRes int resId) {
        try {
            Context context = getContext();
            if (context != null) {
                // An unknown id throws Resources.NotFoundException, which the catch turns into a
                // logged error and "".
                return context.getString(resId);
            }
        } catch (Exception e) {
            Logger2.error("ResUtils", "Failed to get string resource with id: " + resId, e);
        }
        return "";
    }


    /**
     * 安全地获取格式化的字符串资源
     *
     * @param resId      字符串资源ID
     * @param formatArgs 格式化参数
     * @return 格式化后的字符串内容，如果获取失败返回空字符串
     */
    @NonNull
    public static String getFormattedString(@StringRes int resId, Object... formatArgs) {
        try {
            Context context = getContext();
            if (context != null) {
                // formatArgs fill the resource's format placeholders; a bad argument for a
                // placeholder throws and is caught the same way.
                return context.getString(resId, formatArgs);
            }
        } catch (Exception e) {
            Logger2.error("ResUtils", "Failed to get formatted string resource with id: " + resId, e);
        }
        return "";
    }
}
