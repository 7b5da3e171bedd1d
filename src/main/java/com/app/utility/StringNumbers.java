/*
 * Parses numeric strings through ParseKt extension functions. Each method only fixes the fallback
 * value passed along: -1 for getFloat and getInt, 0 for the OrZero variants, or a default chosen
 * by the caller.
 */
package com.app.utility;

import androidx.annotation.Nullable;

import app.extensions.ParseKt;

/**
 * Function: 字符串转数
 */
public class StringNumbers {
    /**
     * 空返回-1
     */
    public static float getFloat(@Nullable String value) {
        // An input that parses to -1 and an unparsable input both return -1; getFloatOrDefault
        // lets a caller pick a fallback that can't occur.
        return getFloatOrDefault(value, -1);
    }

    public static float getFloatOrDefault(@Nullable String value, float defaultVal) {
        return ParseKt.toFloatOrDefault(value, defaultVal);
    }

    /**
     * 空返回 0
     */
    public static float getFloatOrZero(@Nullable String value) {
        return getFloatOrDefault(value, 0);
    }

    public static int getInt(@Nullable String value) {
        // As with getFloat, -1 is both a possible result and the fallback.
        return getIntOrDefault(value, -1);
    }

    public static int getIntOrDefault(@Nullable String value, int defaultVal) {
        return ParseKt.toIntOrDefault(value, defaultVal);
    }

    public static int getIntOrZero(@Nullable String value) {
        return getIntOrDefault(value, 0);
    }

    public static long getLongOrDefault(@Nullable String value, long defaultVal) {
        return ParseKt.toLongOrDefault(value, defaultVal);
    }
}
