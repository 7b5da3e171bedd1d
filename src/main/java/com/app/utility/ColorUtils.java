/*
 * Turns color strings into ARGB ints. Every entry point funnels into parseColorScaled, which falls
 * back to a supplied default when the string is empty or cannot be parsed; parseColor uses black
 * as that default. Accepted forms are "#"-prefixed hex, hex without the "#", and comma-separated
 * r,g,b or r,g,b,a values.
 */
package com.app.utility;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import logging.Logger2;

/**
 * 颜色工具类
 */
public class ColorUtils {

    /**
     * 解析颜色字符串，如果解析失败，返回默认.
     */
    public static int parseColor(@Nullable String colorString) {
        return parseColorOrDefault(colorString, Color.BLACK);
    }

    /**
     * 解析颜色字符串，如果解析失败，返回默认.
     */
    public static int parseColorOrDefault(@Nullable String colorString, int defaultColor) {
        // A scale of 0 means the channels are left unscaled.
        return parseColorScaled(colorString, defaultColor, 0);
    }


    /**
     * 解析颜色字符串，允许按比例缩放 rgb 颜色。如果解析失败，返回默认.
     */
    public static int parseColorScaled(@Nullable String colorString, int defaultColor, float scale) {
        if (TextUtils.isEmpty(colorString)) {
            return defaultColor;
        }
        try {
            int color = defaultColor;
            // Hex strings go straight to Color.parseColor, so scale is never applied to them.
            if (colorString.startsWith("#")) {
                return Color.parseColor(colorString);
            } else {
                String[] rgbaStrings = colorString.split(",");
                // Four parts are read as integer r, g and b plus a fractional alpha.
                if (rgbaStrings.length == 4) {
                    int r = Integer.parseInt(rgbaStrings[0].trim());
                    int g = Integer.parseInt(rgbaStrings[1].trim());
                    int b = Integer.parseInt(rgbaStrings[2].trim());
                    if (scale != 0) {
                        // Compound assignment truncates back to int; for example, 200 with scale
                        // 0.5 becomes 100.
                        r *= scale;
                        g *= scale;
                        b *= scale;
                    }

                    float a = Float.parseFloat(rgbaStrings[3].trim());

                    // An alpha above 1 is treated as fully opaque; otherwise it is multiplied by
                    // 255 and truncated, so 0.5 gives 127.
                    color = Color.argb((a > 1f ? 255 : (int) (a * 255)), r, g, b);
                } else if (rgbaStrings.length == 3) {
                    int r = Integer.parseInt(rgbaStrings[0].trim());
                    int g = Integer.parseInt(rgbaStrings[1].trim());
                    int b = Integer.parseInt(rgbaStrings[2].trim());
                    if (scale != 0) {
                        r *= scale;
                        g *= scale;
                        b *= scale;
                    }
                    // Three parts always produce a fully opaque color.
                    color = Color.argb(255, r, g, b);
                } else if (rgbaStrings.length == 1) {
                    // 缺少#号的颜色
                    color = Color.parseColor("#" + colorString);
                }
            }
            // Two parts, or more than four, match no branch and return the default without
            // raising.
            return color;
        } catch (Exception e) {
            // Bad numbers and unparsable hex both land here; the exception is logged and the
            // default is returned below.
            Logger2.printException("com.peltemex.common.tool.ColorUtil", e);
        }
        return defaultColor;
    }

}
