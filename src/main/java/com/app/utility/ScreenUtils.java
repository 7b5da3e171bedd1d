/*
 * Screen and device helpers built around a cached display density. The dp/px conversions read the
 * static density field, which updateDisplayMetrics fills either from initScreen or lazily on the
 * first conversion while density is still 0. initScreen also triggers ROM detection, the
 * full-screen check and notch setup, so it needs a valid context early on. Screen size and status
 * bar height come from Kotlin context extensions, preferring a status bar height already recorded
 * in NotchScreenInfo. The other helpers query location providers, external storage, NFC and the
 * WebView user agent.
 */
package com.app.utility;

import android.content.Context;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import app.extensions.ContextKt;
import app.manager.AppContextHolder;
import notch.NotchScreenInfo;

/**
 * Formula: px = dp * (dpi / 160) px = dp * density px == res * (dpi / 160)
 * dpi(ldpi) : 120 , density : 0.75 dpi(mdpi) : 160 , density : 1 dpi(hdpi) :
 * 240 , density : 1.5 dpi(xhdpi) : 320 , density : 2 dpi(xxhdpi) : 480 ,
 * density : 3 dpi(xxxhdpi) : 640 , density : 4
 */

public class ScreenUtils {

    /**
     * Set only by initScreen; it keeps FullScreenUtils' answer so callers don't have to ask again.
     */
    public static boolean isFullScreen;
    /**
     * 0 means the metrics haven't been read yet; the conversions use that as the trigger to load
     * them.
     */
    public static float density;
    public static int densityDpi;

    public static float dpToPx(@Nullable Context context, float dpValue) {
        // If density is still 0 and context is null, nothing is loaded and the result is 0.5.
        if (density == 0 && context != null) {
            updateDisplayMetrics(context);
        }
        // Example: density 2.0 and 10 dp give 20.5, which the int variants truncate to 20. The
        // added 0.5 makes that truncation round to the nearest pixel, so 10.3 dp at density 3
        // gives 31.4, then 31.
        return dpValue * density + 0.5f;
    }

    public static float pxToDp(float pxValue) {
        if (density == 0) {
            updateDisplayMetrics(AppContextHolder.getContext());
        }
        // Example: 45 px at density 3 gives 15.5, and pxToDpInt truncates it to 15.
        return pxValue / density + 0.5f;
    }

    /**
     * @param dpValue
     * @return
     */
    public static int dpToPxDefault(float dpValue) {
        return (int) dpToPx(AppContextHolder.getContext(), dpValue);
    }

    /**
     * @param dpValue
     * @return
     */
    public static int dpToPxInt(@Nullable Context context,float dpValue) {
        return (int) dpToPx(context,dpValue);
    }

    /**
     * @param pxValue
     * @return
     */
    public static int pxToDpInt(float pxValue) {
        return (int) pxToDp(pxValue);
    }

    /**
     * The status bar height in pixels: the one measured at start, else measured now.
     */
    public static int getCachedStatusBarHeight(Context context) {
        // A value of 0 or less counts as not yet measured, so the height is measured from the
        // context now.
        if (NotchScreenInfo.statusBarHeight > 0) {
            return NotchScreenInfo.statusBarHeight;
        }
        return getStatusBarHeight(context);// 没有对应data时使用状态栏高度
    }

    /**
     * 获取屏幕宽度 只针对竖屏
     *
     * @return
     */
    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenWidth(@Nullable Context context) {
        // A null context falls back to the application context. If that is also null, the width is
        // reported as 0.
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (context == null) {
            return 0;
        }
        return ContextKt.screenWidth(context);
    }

    /**
     * 获取屏幕高度 只针对竖屏
     *
     * @return
     */
    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    public static int getScreenHeight(@Nullable Context context) {
        // Same fallback as getScreenWidth: the application context, then 0.
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (context == null) {
            return 0;
        }
        return ContextKt.screenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return ContextKt.statusBarHeight(context);
    }

    public static void initScreen(Context context) {
        // Density is loaded first, so the later initialisation steps and any conversion already
        // see real metrics.
        updateDisplayMetrics(context);
        RomUtils.ensureRomDetected();
        isFullScreen = FullScreenUtils.isFullScreen();
        initHook(context);
        NotchScreenInfo.init();
    }

    private static void updateDisplayMetrics(Context context) {
        // The metrics come from the given context's resources, so they reflect that context's
        // configuration.
        DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
        density = localDisplayMetrics.density;
        densityDpi = localDisplayMetrics.densityDpi;
    }

    private static void initHook(Context context) {
    }

    /**
     * 返回当前 Gps是否打开
     *
     * @return boolean
     */
    public static boolean isGpsEnabled() {
        try {
            LocationManager lm = (LocationManager) AppContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE);
            boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Either provider being enabled counts as on. A missing service or any exception gives
            // false.
            if (gps || network) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 手机内存是否存在
     */
    public static boolean isExistSdcard() {
        // Counts as present when external storage is mounted, or when it is built in (not
        // removable) even if not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable();
    }

    /**
     * 是否存在NFC模块
     *
     * @return
     */
    public static boolean hasNfc() {
        // A null adapter means the device has no NFC hardware.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(AppContextHolder.getContext());
        // 判断手机是否是具有nfc功能的手机
        return nfcAdapter != null;
    }

    /**
     * 获取WebView的UA
     *
     * @param context
     * @return
     */
    public static String getUserAgent(Context context) {
        String userAgent = "";
        try {
            // A temporary WebView is created only to read its default user agent. If creating it
            // throws, for example when no WebView provider is available, an empty string is
            // returned.
            WebView wv = new WebView(context);
            wv.layout(0, 0, 0, 0);
            WebSettings wvSettings = wv.getSettings();
            userAgent = wvSettings.getUserAgentString();
        } catch (Exception e) {
            //
        }
        return userAgent;
    }

}
