/*
 * Works out the device's vendor ROM from system properties, read with the getprop command, and
 * from Build fields, and caches the answer in two static fields. The first isRom call, or
 * ensureRomDetected, runs detectRom. detectRom tries its checks in a fixed order and stops at the
 * first match, so a device that would pass several checks gets the earliest name. Detection always
 * sets romName; romInfo holds the matched property or Build value, or "unknown". Huawei detection
 * also asks a vendor class through reflection whether the OS brand is HarmonyOS.
 */
package com.app.utility;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * @用途 ROM工具类.
 */

public class RomUtils {
    /**
     * One of "MIUI", "EMUI", "OPPO", "VIVO", "SMARTISAN", "FLYME" or "GOOGLE", or else the
     * upper-cased manufacturer. It is null until detection runs.
     */
    private static String romName;
    private static String romInfo;

    public static boolean isRom(String checkRomName) {
        // Detection runs lazily once. After that, the comparison is an exact, case-sensitive match
        // against the cached name.
        if (romName != null) {
            return romName.equals(checkRomName);
        } else {
            detectRom();
            return romName.equals(checkRomName);
        }
    }

    private static void detectRom() {
        String result = "";
        // Each getprop branch counts as a match when the property is non-empty. The assignment
        // inside the condition keeps the value so it can be stored in romInfo.
        if (!TextUtils.isEmpty(result = getSystemProperty("ro.miui.ui.version.name"))) {  //MIUI
            romInfo = result;
            romName = "MIUI";
        } else if (isEmotionUi()) { // isEmotionUi 已写入 romInfo
            // isEmotionUi writes romInfo even when it returns false; a later branch or the
            // fallback then replaces that value.
            romName = "EMUI";
        } else if (!TextUtils.isEmpty((result = getSystemProperty("ro.build.version.opporom")))) {  //OPPO
            romInfo = result;
            romName = "OPPO";
        } else if (!TextUtils.isEmpty((result = getSystemProperty("ro.vivo.os.version")))) {  //VIVO
            romInfo = result;
            romName = "VIVO";
        } else if (!TextUtils.isEmpty((result = getSystemProperty("ro.smartisan.version")))) {
            romInfo = result;
            romName = "SMARTISAN";
        } else if ((result = android.os.Build.DISPLAY).toUpperCase().contains("FLYME")) {  //FLYME
            romInfo = result;
            romName = "FLYME";
        } else if (TextUtils.equals((result = android.os.Build.BRAND).toUpperCase(), "GOOGLE")) {
            romInfo = result;
            romName = "GOOGLE";
        } else {
            romInfo = "unknown";
            // Unmatched devices use the upper-cased manufacturer, for example "acme" becomes
            // "ACME", so isRom can still be compared against a manufacturer name.
            romName = Build.MANUFACTURER.toUpperCase();
        }
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop as a child process and keeps only the first output line. If there is no
            // output, readLine returns null.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            // On an IOException the method returns null. Callers check with TextUtils.isEmpty,
            // which treats null the same as an empty string.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    public static void ensureRomDetected(){
        // Skips detection once romName is non-empty, so initScreen can call this without repeating
        // the getprop processes.
        if(!TextUtils.isEmpty(romName)){
            return;
        }
        detectRom();
    }

    /**
     * 是否华为手机
     */
    public static boolean isHuawei() {
        // Counts as Huawei when the ROM was detected as EMUI or the reflective HarmonyOS check
        // succeeds.
        return isRom("EMUI") || isHarmonyOs();
    }

    /**
     * 是否谷歌手机
     */
    public static boolean isGoogle() {
        return isRom("GOOGLE");
    }

    /**
     * 华为鸿蒙系统
     * @return
     */
    public static boolean isHarmonyOs() {
        try {
            // The vendor class is looked up by name. Where it doesn't exist,
            // ClassNotFoundException ends in false. The class object is passed as receiver, which
            // a static method ignores.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equals(osBrand);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 读取 ro.build.version.emui 并写入 romInfo，包含 "emotion" 时视为EMUI
     */
    private static boolean isEmotionUi(){
        try {
            // The property is lowercased before the search, so a value such as "EmotionUI_10"
            // matches "emotion". If the read returns null, toLowerCase throws and the catch
            // returns false.
            if(!TextUtils.isEmpty((romInfo = getSystemProperty("ro.build.version.emui").toLowerCase()))){
                return romInfo.indexOf("emotion") >= 0;
            }else{
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMiui() {
        return isRom("MIUI");
    }

    public static boolean isOppo() {
        return isRom("OPPO");
    }

    public static boolean isVivo() {
        return isRom("VIVO");
    }
}
