/*
 * Static helpers built around the app's own package and the platform package manager: they read
 * the app label and package name, find browser activities, build an OS tag, hide the keyboard,
 * start the system installer for an APK, check whether a package is installed or an intent
 * resolves, and open a URL. Most methods catch their exceptions and fall back to an empty string,
 * false, or doing nothing. installApk builds its FileProvider authority from getPackageName.
 * isPackageInstalled keeps its answers in the static sInstalledCache map, which all callers share.
 */
package com.app.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.extensions.KeyboardKt;
import logging.Logger;
import app.manager.AppContextHolder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUtils {
    /**
     * 获取应用名称
     *
     * @return
     */
    public static String getAppName() {
        // Uses the application context from the holder, so callers pass nothing. When labelRes is
        // not a resource id (for example 0, when the label is a plain string), getString throws
        // and the method returns an empty string.
        Context context = AppContextHolder.getContext();
        try {
            return context.getResources().getString(context.getApplicationInfo().labelRes);
        } catch (Exception e) {
            //
        }
        return "";
    }

    /**
     * 获取可处理浏览的apps列表
     *
     * @param context
     * @return
     */
    @SuppressLint("WrongConstant")
    public static List<ResolveInfo> getBrowserApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        //用来匹配支持浏览的intent列表
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // With both DEFAULT and BROWSABLE added, only activities whose filters declare both
        // categories match an http URI of type text/html.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setDataAndType(Uri.parse("http://"), "text/html");
        // Each result includes its matched filter.
        return packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
    }

    /**
     * 获取我们进行统计的os标记
     *
     * @return
     */
    public static String getOsVersionTag() {
        try {
            String s = Build.VERSION.RELEASE + "";
            // Example: a release of "12.1" passes through URL encoding unchanged and gives
            // "android.12.1"; a space in the release would become '+'.
            return "android." + URLEncoder.encode(s, "UTF-8").replace(",", ".");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this branch exists only because the exception
            // is checked.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取应用程序包名
     *
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {
        try {
            // Returns an empty string if reading the application info throws.
            return context.getApplicationInfo().packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void hideKeyboard(Activity context) {
        KeyboardKt.hideKeyboardFromActivity(context);
    }

    /**
     * 安装apk文件
     *
     * @param context 上下文
     * @param apkFile apk文件
     */
    public static void installApk(Context context, File apkFile) {
        // A null or missing file starts nothing and reports nothing to the caller.
        if (apkFile != null && apkFile.exists()) {
            try {
                Intent intent = new Intent();
                // NEW_TASK lets a non-Activity context, such as the application context, start the
                // installer.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(context, getPackageName(context) + ".fileprovider", apkFile);
                } else {
                    intent.setAction(Intent.ACTION_VIEW);
                    uri = Uri.fromFile(apkFile);
                }

                // Data and type are set in one call because setting either one alone clears the
                // other.
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            } catch (Exception e) {
                // Failures are printed and swallowed, for example FileProvider refusing a path
                // outside its configured roots, or no installer activity.
                e.printStackTrace();
            }
        }
    }

    public static void installApkFromPath(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        installApk(context, new File(path));
    }

    /**
     * Maps a package name to the first lookup result. This class only adds entries, so later calls
     * for the same name return that first answer without asking the package manager again.
     */
    public static Map<String, Boolean> sInstalledCache = new HashMap<String, Boolean>();

    /**
     * 检查应用是否已安装
     *
     * @param context     上下文
     * @param packageName 应用包名
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (sInstalledCache.containsKey(packageName)) {
            return sInstalledCache.get(packageName);
        }

        PackageInfo packageInfo = null;
        try {
            // Flags 0 is enough because only the package's presence matters. NameNotFoundException
            // leaves packageInfo null, which is recorded as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (packageInfo == null) {
            sInstalledCache.put(packageName, false);
            return false;
        }
        sInstalledCache.put(packageName, true);
        return true;
    }

    public static boolean canHandleIntent(Context context, Intent starter) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones an
            // implicit startActivity can launch.
            List<ResolveInfo> apps = packageManager.queryIntentActivities(starter, PackageManager.MATCH_DEFAULT_ONLY);
            if (apps.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            // Any failure is logged and counts as no handler.
            Logger.log(e.getMessage());
        }
        return false;
    }

    /**
     * 打开url
     *
     * @param context
     * @param url
     */
    public static void openUrl(Context context, String url) {
        try {
            // A null or empty url, or a null context, returns silently.
            if (TextUtils.isEmpty(url) || context == null)
                return;

            Uri uri = Uri.parse(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            // Failures to start, for example no app for the URI's scheme, are only logged.
            Logger.log(e.getMessage());
        }
    }
}
