/*
 * Serves device-level calls that arrive from a web page through the native bridge. Each public
 * handler is marked as a native API, reads its string parameters from the NativeMessage, performs
 * one device or system action, and answers by adding status fields to that same message and
 * sending the result. Handlers that open a settings screen or wait on a download answer later,
 * from an activity-result callback or an Rx subscriber, so the message is held by that callback
 * until it runs. Yes/no answers are mostly coded "1"/"0", and a few handlers use "2" or "-1" as
 * shown. Several handlers swallow exceptions, and the page then gets no reply.
 */
package com.app.jrpc.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.app.jrpc.response.NativeMessage;
import com.app.utility.ActivityNavigator;
import com.app.utility.ActivityResult;
import com.app.utility.AndroidIdProvider;
import com.app.utility.AppUtils;
import com.app.utility.DeviceTextUtil;
import com.app.utility.DeviceTokenManager;
import com.app.utility.FileDownloader;
import com.app.utility.NetworkUtils;
import com.app.utility.ResourceUtils;
import com.app.utility.ScreenUtils;
import com.app.utility.location.LocationUtil;
import com.app.utility.rx.SingleLife;
import com.peltemex.annotationprocessor.annotation.NativeApi;
import com.tripnow.dings.R;

import app.dialog.DialogHelper;
import app.manager.AppContextHolder;
import app.manager.AppInfo;
import app.storage.StorageUtil;
import analytics.EventBus;
import app.webview.DeviceInfo;
import app.config.ProxyConfig;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import logging.Logger2;
import notch.NotchScreenInfo;
import oaid.OaidManager;
import push.PushManager;
import io.reactivex.schedulers.Schedulers;
import app.storage.NativePrefs;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

/**
 * Holds only static handlers and keeps no state of its own. What it changes lives in the context
 * holder, the storage helpers and the static proxy flag.
 */
public class DeviceNativeApi {
    @NativeApi
    public static void toggleKeyboard(@NonNull NativeMessage msg) {
        // Toggles the soft keyboard 100 ms after the call, on the Timer's own background thread
        // rather than the caller's thread. Each call creates a new Timer, and no reply is sent to
        // the page.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    /**
     * Opens the system location settings and, when the user comes back, reports GPS state as "1"
     * or "0". If no activity handles that screen, it retries with the general settings screen. If
     * that also throws, the error is dropped and the page gets no reply.
     */
    static private void openLocationSettings(NativeMessage msg) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            ActivityNavigator.startActivityWithCallback(msg.getActivity(), intent, LocationUtil.LOCATION_SERVICE_REQUEST_CODE, null, result -> onLocationSettingsResult(msg, result));
        } catch (ActivityNotFoundException e) {
            try {
                intent.setAction(Settings.ACTION_SETTINGS);
                ActivityNavigator.startActivityWithCallback(msg.getActivity(), intent, LocationUtil.LOCATION_SERVICE_REQUEST_CODE, null, result -> onSettingsResult(msg, result));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 本地存储
     */
    @NativeApi
    public static void handleLocalStorage(@NonNull NativeMessage msg) {
        // Storage handlers reject a call with no parameters before reading any. After reading,
        // they reject an empty action or key. The value may be null, for example on get.
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        String action = msg.getStringParam("action");
        String key = msg.getStringParam("key");
        String value = msg.getStringParam("value");
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(key)) {
            msg.sendInvalidParams();
            return;
        }
        try {
            // Only set, get and remove are recognised. Any other action falls through the switch
            // and sends no reply, and a storage exception is ignored with the same result.
            switch (action) {
                case "set":
                    StorageUtil.set(key, value);
                    msg.withStatusField("value", "OK").sendResult();
                    break;
                case "get":
                    msg.withStatusField("value", StorageUtil.get(key)).sendResult();
                    break;
                case "remove":
                    StorageUtil.remove(key);
                    msg.withStatusField("value", "OK").sendResult();
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 拨打电话
     */
    @NativeApi
    public static void callPhoneNumber(@NonNull NativeMessage msg) {
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        String number = msg.getStringParam("number");
        // The number is appended to "tel:" as given. ACTION_DIAL only fills in the dialer and does
        // not place the call. No reply is sent.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        msg.getActivity().startActivity(intent);
    }

    /**
     * 清除原生缓存（diskStorage 的 "jrpc_native"）
     */
    @NativeApi
    public static void clearAppCache(@NonNull NativeMessage msg) {
        try {
            // Clears the native preference store named "jrpc_native" and answers "OK". A failure
            // is swallowed and no reply is sent.
            NativePrefs.clear("jrpc_native");
            msg.withStatusField("value", "OK").sendResult();
        } catch (Exception ignored) {
        }
    }

    /**
     * 复制文本到剪贴板
     */
    @NativeApi
    public static void copyToClipboard(@NonNull NativeMessage msg) {
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        String text = msg.getStringParam("text");
        // Missing or empty text sends no reply. Otherwise the value is "1" when the clipboard
        // helper reports success and "0" when it does not.
        if (!TextUtils.isEmpty(text)) {
            boolean available = DeviceTextUtil.setClipboardText(AppContextHolder.getContext(), text);
            msg.withStatusField("value", available ? "1" : "0").sendResult();
        }
    }

    /**
     * 原生缓存
     */
    @NativeApi
    public static void handleStorageCache(@NonNull NativeMessage msg) {
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        String action = msg.getStringParam("action");
        String key = msg.getStringParam("key");
        String value = msg.getStringParam("value");
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(key)) {
            msg.sendInvalidParams();
            return;
        }
        // Unlike handleLocalStorage, the result is sent once after the switch, so an unknown
        // action still gets a reply, just without a value field. read, save and remove map to
        // StorageUtil.read, save and delete.
        try {
            switch (action) {
                case "read":
                    msg.withStatusField("value", StorageUtil.read(key));
                    break;
                case "save":
                    StorageUtil.save(key, value);
                    msg.withStatusField("value", "OK");
                    break;
                case "remove":
                    StorageUtil.delete(key);
                    msg.withStatusField("value", "OK");
                    break;
            }
            msg.sendResult();
        } catch (Exception e) {
            // A storage failure is only logged at warn level, and nothing is sent back.
            Logger2.warn(e.getMessage());
        }
    }

    /**
     * 读取剪贴板文本
     */
    @NativeApi
    public static void getClipboardData(@NonNull NativeMessage msg) {
        // No parameter check is made. The current clipboard text, whatever the helper returns,
        // goes back under "value".
        String text = DeviceTextUtil.getClipboardText(AppContextHolder.getContext());
        msg.withStatusField("value", text);
        msg.sendResult();
    }

    /**
     * get Device info
     */
    @NativeApi
    public static void getBaseInfo(@NonNull NativeMessage msg) {
        try {
            // Collects identity, app, locale, push and notch details into one reply, and the
            // version field is a fixed string. Any exception from one of the providers stops the
            // chain before sendResult, and because it is ignored the page gets no reply.
            msg.withStatusField("p", DeviceInfo.buildParamValue())
                    .withStatusField("uuid", DeviceTokenManager.getInstance().getUuid())
                    .withStatusField("channel", AppInfo.getMarketChannel())
                    .withStatusField("name", AppInfo.getAppName())
                    .withStatusField("version", "1.7.9")
                    .withStatusField("hlo_platform", DeviceInfo.buildDeviceInfoJson(false, true))
                    .withStatusField("language", Locale.getDefault().getLanguage())
                    .withStatusField("module", "dings")
                    .withStatusField("isNotchScreen", NotchScreenInfo.hasNotch ? "1" : "0")
                    .withStatusField("deviceToken", PushManager.getDeviceToken())
                    .withStatusField("pushPlatform", PushManager.getPushPlatform())
                    .withStatusField("imsi", NetworkUtils.getOperatorName(AppContextHolder.getContext()))
                    .withStatusField("androidId", AndroidIdProvider.getAndroidId())
                    .withStatusField("oaid", OaidManager.getInstance().getOaid());
            // The notch height and width fields are added only on notched screens, so a page must
            // treat them as optional.
            if (NotchScreenInfo.hasNotch) {
                msg.withStatusField("notchscreenheight", String.valueOf(NotchScreenInfo.notchHeight));
                msg.withStatusField("notchscreenwidth", String.valueOf(NotchScreenInfo.notchWidth));
            }
            msg.sendResult();
        } catch (Exception ignored) {
        }
    }

    /**
     * get Network Information
     */
    @NativeApi
    public static void getNetworkInfo(@NonNull NativeMessage msg) {
        Logger2.debug("JSNativeBridge", "exec nativeapi getNetworkInfo");
        try {
            // The operator string is split by position: the first three characters become mcc and
            // the rest become mnc, so "12345" gives mcc "123" and mnc "45". A null string, or one
            // shorter than three characters, throws. The catch then passes the exception message
            // through sendSuccess instead of a result.
            String operator = NetworkUtils.getOperatorName(AppContextHolder.getContext());
            msg.withStatusField("networkType", NetworkUtils.getNetworkType(AppContextHolder.getContext()))
                    .withStatusField("mnc", operator.substring(3))
                    .withStatusField("mcc", operator.substring(0, 3))
                    .sendResult();
        } catch (Exception e) {
            msg.sendSuccess(e.getMessage());
        }
    }

    /**
     * check notification enable
     */
    @NativeApi
    public static void getApnsStatus(@NonNull NativeMessage msg) {
        Logger2.debug("JSNativeBridge", "exec nativeapi getApnsStatus");
        // Enabled notifications are reported as "1" and disabled ones as "2", not "0".
        msg.withStatusField("value", NotificationManagerCompat.from(AppContextHolder.getContext()).areNotificationsEnabled() ? "1" : "2").sendResult();
    }

    /**
     * install Apk
     */
    @NativeApi
    public static void installApp(@NonNull NativeMessage msg) {
        Logger2.debug("JSNativeBridge", "exec nativeapi installApp");
        // The download and the package check run on an io thread inside Single.create. Anything
        // thrown there, including the SecurityException from the check, reaches onError. The rest
        // of the flow runs on the main thread.
        Single.<File>create(singleEmitter -> downloadAndInstallApk(msg, singleEmitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleLife<File>(msg.getActivity()) {
                    @Override
                    public void onSuccess(@NotNull File file) {
                        super.onSuccess(file);
                        // From Android O an app needs the user's permission to install packages.
                        // If that permission is missing, this app's unknown-sources settings page
                        // opens with request code 1111, and the permission is checked again when
                        // the user returns.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!msg.getActivity().getPackageManager().canRequestPackageInstalls()) {
                                ActivityNavigator.startActivityWithCallback(msg.getActivity(), new Intent(
                                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                        Uri.parse("package:" + msg.getActivity().getPackageName())), 1111, null, result -> {
                                    if (msg.getActivity().getPackageManager().canRequestPackageInstalls()) {
                                        AppUtils.installApkFromPath(msg.getActivity(), file.getPath());
                                    } else {
                                        // If permission is still denied after the user returns,
                                        // the page is told through sendSuccess that install
                                        // permission was not granted.
                                        msg.sendSuccess("未获得安装权限");
                                    }

                                });
                            } else {
                                // When permission is already held, or on older releases, the
                                // installer is started straight from the downloaded file. No
                                // result is sent on these paths.
                                AppUtils.installApkFromPath(msg.getActivity(), file.getPath());
                            }
                        } else {
                            AppUtils.installApkFromPath(msg.getActivity(), file.getPath());
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        super.onError(e);
                        // Download failures and package-check failures both end here, and the
                        // error message is passed back through sendSuccess.
                        msg.sendSuccess(e.getMessage());
                    }
                });
    }


    /**
     * check App installed
     * call {@link AppUtils#isPackageInstalled(Context, String)} to get result
     */
    @NativeApi
    public static void checkAppInstalledByName(@NonNull NativeMessage msg) {
        String name = msg.getStringParam("name");
        String pkgName;
        // Two short names map to fixed package ids, and every other name falls back to the
        // "package" parameter. An empty resulting package answers "-1". Otherwise the answer is
        // "1" when the package is installed and "0" when it is not.
        switch (name) {
            case "weixin":
                pkgName = "com.tencent.mm";
                break;
            case "alipay":
                pkgName = "com.eg.android.AlipayGphone";
                break;
            default:
                pkgName = msg.getStringParam("package");
                break;
        }
        if (TextUtils.isEmpty(pkgName)) {
            msg.withStatusField("value", "-1").sendResult();
            return;
        }

        boolean value = AppUtils.isPackageInstalled(msg.getActivity(), pkgName);
        msg.withStatusField("value", value ? "1" : "0").sendResult();
    }

    /**
     * check App installed
     * call {@link AppUtils#isPackageInstalled(Context, String)} to get result
     */
    @NativeApi
    public static void isAppInstalled(@NonNull NativeMessage msg) {
        Logger2.debug("JSNativeBridge", "exec nativeapi isInstallApp");
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        // The identifier is used directly as a package name. The reply is "1" when the package is
        // installed and "0" when it is not.
        String appIdentifier = msg.getStringParam("appIdentifier");
        boolean value = AppUtils.isPackageInstalled(msg.getActivity(), appIdentifier);
        msg.withStatusField("value", value ? "1" : "0").sendResult();
    }

    /**
     * 是否支持NFC
     */
    @NativeApi
    public static void isNfcSupported(@NonNull NativeMessage msg) {
        Logger2.debug("JSNativeBridge", "exec nativeapi isSupportNFC");
        // NFC support comes from ScreenUtils.hasNfc and is reported as "1" or "0".
        msg.withStatusField("value", ScreenUtils.hasNfc() ? "1" : "0").sendResult();
    }

    /**
     * 如果用户未开启定位服务...
     */
    @NativeApi
    public static void openLocationSettingsWithPrompt(@NonNull NativeMessage msg) {
        String showPrompt = msg.getStringParam("showPrompt");
        String privacyType = msg.getStringParam("privacyType");
        // Only showPrompt exactly "1" shows a confirm dialog first. Its cancel button has no
        // listener, so cancelling sends nothing. Any other value, including a missing one, goes
        // straight to the settings screen.
        if (TextUtils.equals(showPrompt, "1")) {
            DialogHelper.showConfirmCancelDialog(msg.getActivity(), msg.getActivity().getString(R.string.location_service_off),
                    msg.getActivity().getString(R.string.gps_description),
                    ResourceUtils.getString(R.string.cancel),
                    null, msg.getActivity().getString(R.string.go_to_settings), view -> onLocationPromptConfirm(msg, view));
        } else {
            openLocationSettings(msg);
        }
    }

    /**
     * Downloads the url into an "apks" folder under the app's files directory, always with the
     * same file name, so every download targets one path. The archive is then checked before it is
     * emitted.
     */
    private static void downloadAndInstallApk(NativeMessage msg, SingleEmitter<File> singleEmitter) throws Exception {
        String url = msg.getStringParam("url");
        File filesDir = AppContextHolder.getContext().getFilesDir();
        File dir = new File(filesDir, "apks");
        File file = FileDownloader.downloadFile(url, dir, "dings.apk");
        // Only this app's own package goes to the installer, which takes it as an update only when it
        // is signed with the installed app's certificate.
        PackageInfo apk = AppContextHolder.getContext().getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
        if (apk == null || !TextUtils.equals(apk.packageName, AppContextHolder.getContext().getPackageName())) {
            throw new SecurityException("安装包不是本应用");
        }
        // Only a file that passed the check is emitted. A throw above reaches the subscriber's
        // onError through Single.create.
        singleEmitter.onSuccess(file);
    }

    /**
     * Confirm callback of the location prompt. The clicked view is not needed.
     */
    private static void onLocationPromptConfirm(NativeMessage msg, View v) {
        openLocationSettings(msg);
    }

    /**
     * Runs when the user returns from notification settings. It logs an analytics event only if
     * notifications are now enabled, and it sends nothing to the page.
     */
    private static void onNotificationSettingsResult(ActivityResult result) {
        if (NotificationManagerCompat.from(AppContextHolder.getContext()).areNotificationsEnabled()) {
            EventBus.logEvent("hbApnsOpenSuccess_Notify");
        }
    }

    /**
     * Ignores the activity result and reads the live GPS state, so the answer reflects whatever
     * the user left set.
     */
    private static void onLocationSettingsResult(NativeMessage msg, ActivityResult result) {
        msg.withStatusField("value", ScreenUtils.isGpsEnabled() ? "1" : "0").sendResult();
    }

    /**
     * Used after the fallback to the general settings screen, and gives the same "1"/"0" GPS
     * answer.
     */
    private static void onSettingsResult(NativeMessage msg, ActivityResult result) {
        msg.withStatusField("value", ScreenUtils.isGpsEnabled() ? "1" : "0").sendResult();
    }

    @NativeApi
    public static void openSystemNotificationSettings(@NonNull NativeMessage msg) {
        Logger2.debug("JSNativeBridge", "exec nativeapi openSystemApnsSetting");
        // Both branches use the same action and differ only in the extra keys. From O on they use
        // the framework's provider extra names, and before O the app_package and app_uid keys.
        String pkgName = AppContextHolder.getContext().getPackageName();
        Intent intent = new Intent();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", pkgName);
                intent.putExtra("android.provider.extra.CHANNEL_ID", AppContextHolder.getContext().getApplicationInfo().uid);
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", pkgName);
                intent.putExtra("app_uid", AppContextHolder.getContext().getApplicationInfo().uid);
            }
        } catch (Exception e) {
            // If filling the intent throws, the same intent is reused for this package's
            // app-details settings screen.
            e.printStackTrace();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", pkgName, null);
            intent.setData(uri);
        }
        // Request code 200. The result callback only logs analytics and does not answer the page.
        ActivityNavigator.startActivityWithCallback(msg.getActivity(), intent, 200, null, DeviceNativeApi::onNotificationSettingsResult);
    }

    @NativeApi
    public static void setAllowProxy(@NonNull NativeMessage msg) {
        Logger2.debug("JSNativeBridge", "exec nativeapi setAllowProxy");
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        String allow = msg.getStringParam("allow");
        // Only the exact string "1" enables proxy use. Any other value, including a missing one,
        // turns it off. The flag is a static field, so the change applies app-wide, and no reply
        // is sent.
        ProxyConfig.allowProxy = TextUtils.equals("1", allow);
    }

    @NativeApi
    public static void setOrientation(@NonNull NativeMessage msg) {
        Logger2.debug("JSNativeBridge", "exec nativeapi setOrientation");
        if (msg.hasNoParams()) {
            msg.sendMissingParams();
            return;
        }
        /*
         * 屏幕方向  portrait 竖屏， landscape 横屏， auto 重力感应
         */
        String orientation = msg.getStringParam("orientation");
        // Unrecognised values leave the orientation unchanged, yet the reply is still "1". "auto"
        // lets the device sensor choose the rotation.
        switch (orientation) {
            case "portrait":
                msg.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case "landscape":
                msg.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case "auto":
                msg.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
        msg.withStatusField("value", "1").sendResult();
    }


}
