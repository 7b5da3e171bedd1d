/*
 * Answers permission requests that arrive as a NativeMessage. Each public method reads a "type"
 * string and maps it to Android permission names. It then does one of three things: asks the user
 * through PermissionTips, checks the current grants, or opens this app's system settings page.
 * Replies go back on the same message through withStatusField and sendResult: "1" for granted, "2"
 * for not granted and "4" for a type the switch does not know. The request path and the status
 * check both call storagePermissions, so they agree on which storage permission applies to the
 * running Android version.
 */
package com.app.jrpc.controller;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.manager.AppContextHolder;
import app.permission.ui.PermissionTips;
import com.app.jrpc.response.NativeMessage;
import com.app.utility.ActivityNavigator;
import com.peltemex.annotationprocessor.annotation.NativeApi;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import logging.Logger2;
import observer.ResultObserver;

/**
 * 系统隐私授权相关 native 能力，供 JRPC 统一分发。
 */
public class SystemPrivacyBridge {

    /** 设置页跳转时 startActivityForResult 请求码 */
    private static final int RequestCodePrivacySettings = 9000;

    /** The "Storage" type: from Android 13 the system grants pictures as READ_MEDIA_IMAGES, no longer as external storage. */
    private static String[] storagePermissions() {
        // This is evaluated on every call, so the SDK check follows the device the app runs on.
        // Below SDK 33 the read and write storage permissions are passed together as one group.
        return Build.VERSION.SDK_INT >= 33 ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * The type is matched case-sensitively against the switch labels, so "camera" falls to default
     * and gets "4" without showing any dialog. The second PermissionTips argument is true only
     * when sceneId is missing or empty.
     */
    @NativeApi
    public static void requestSystemPrivacyAuthorization(@NonNull final NativeMessage message) {
        final String type = message.getStringParam("type");
        final String sceneId = message.getStringParam("sceneId");
        String[] permissions = null;
        switch (type) {
            case "Location":
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                break;
            case "Contact":
                // 权限申请，联系人
                permissions = new String[]{Manifest.permission.READ_CONTACTS};
                break;
            case "Calendar":
                // 权限申请，日历
                permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
                break;
            case "Camera":
                // 权限申请，相机
                permissions = new String[]{Manifest.permission.CAMERA};
                break;
            case "Storage":
                permissions = storagePermissions();
                break;
            case "Microphone":
                permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                break;
            case "ReadPhoneState":
                permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                break;
            default:
                // 未知类型，按照未设置处理
                break;
        }

        // 如果支持这种类型权限，走 JS 请求默认弹框
        if (null != permissions) {
            // 这里如果带 sceneId，会走特定场景的弹框
            PermissionTips.requestPermissions(message.getActivity(), TextUtils.isEmpty(sceneId), permissions).subscribe(new ResultObserver<Boolean>() {
                @Override
                public void onResult(Boolean granted) {
                    // For a known type, this callback is the only place a reply is sent, and it
                    // runs once PermissionTips reports the user's choice.
                    message.withStatusField(
                            "value",
                            granted ? "1" : "2"
                    ).sendResult();
                }
            });
            // Returning here keeps the "4" reply below from also being sent after an asynchronous
            // request has started.
            return;
        }

        // 不支持的类型同样按照未设置处理
        message.withStatusField("value", "4").sendResult();
    }

    /**
     * Unlike the request methods, matching here is case-insensitive, several types can be asked
     * for at once as a comma list, and results are keyed by the caller's own spelling. For
     * example, type "camera,Foo" sends a "status" map of {"camera": "1" or "2", "Foo": "4"}.
     */
    @NativeApi
    public static void getSystemPrivacyAuthorizationStatus(@NonNull final NativeMessage message) {
        Logger2.info("JSNativeBridge", "exec nativeapi getSystemPrivacyAuthorizationStatus");
        final String[] allTypes = new String[]{"Location", "Contact", "Calendar", "Camera", "Storage", "ReadPhoneState", "Microphone"};

        String type = message.getStringParam("type");
        String[] checkTypes;

        // A missing or empty type, or "all" in any letter case, checks all seven entries of
        // allTypes.
        if (TextUtils.isEmpty(type) || TextUtils.equals(type.toUpperCase(Locale.ROOT), "ALL")) {
            checkTypes = allTypes;
        } else {
            // Parts are not trimmed, so "Camera, Location" gives a key " Location" whose uppercase
            // form matches no case and reports "4".
            checkTypes = type.split(",");
        }

        // split drops trailing empty strings, so a type of "," or ",,," yields zero parts; the
        // reply then carries no status map.
        if (checkTypes.length == 0) {
            message.sendResult();
            return;
        }

        Map<String, String> map = new HashMap<>();
        // A type repeated with the same spelling overwrites its own entry, while spellings such as
        // "camera,CAMERA" produce two keys holding the same check.
        for (String requestType : checkTypes) {
            String realType = requestType.toUpperCase(Locale.ROOT);

            switch (realType) {
                case "LOCATION":
                    map.put(requestType, PermissionTips.hasPermissions(message.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION) ? "1" : "2");
                    break;
                case "CONTACT":
                    map.put(requestType, PermissionTips.hasPermissions(message.getActivity(), Manifest.permission.READ_CONTACTS) ? "1" : "2");
                    break;
                case "CALENDAR":
                    map.put(requestType, PermissionTips.hasPermissions(message.getActivity(), Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR) ? "1" : "2");
                    break;
                case "CAMERA":
                    map.put(requestType, PermissionTips.hasPermissions(message.getActivity(), Manifest.permission.CAMERA) ? "1" : "2");
                    break;
                case "STORAGE":
                    map.put(requestType, PermissionTips.hasPermissions(message.getActivity(), storagePermissions()) ? "1" : "2");
                    break;
                case "MICROPHONE":
                    map.put(requestType, PermissionTips.hasPermissions(message.getActivity(), Manifest.permission.RECORD_AUDIO) ? "1" : "2");
                    break;
                case "READPHONESTATE":
                    map.put(requestType, PermissionTips.hasPermissions(message.getActivity(), Manifest.permission.READ_PHONE_STATE) ? "1" : "2");
                    break;
                default:
                    // 未知类型，按照未设置处理
                    map.put(requestType, "4");
                    break;
            }
        }

        message.withStatusField("status", map).sendResult();
    }

    /**
     * Builds a "package:<name>" URI for this app and opens the system app-details page through
     * ActivityNavigator with request code 9000. Any exception while building or starting the
     * intent is caught and dropped. Either way, no reply is sent through message.
     */
    @NativeApi
    public static void jumpToSystemPrivacyAuthorizationSetting(@NonNull NativeMessage message) {
        Logger2.info("JSNativeBridge", "exec nativeapi jumpToSystemPrivacyAuthorizationSetting");
        try {
            String packageName = AppContextHolder.getContext().getPackageName();

            // 跳转到本应用的详情设置页
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
            ActivityNavigator.startActivity(message.getActivity(), intent, RequestCodePrivacySettings);
        } catch (Exception e) {
        }
    }

    /**
     * Maps types and sends replies the same way as requestSystemPrivacyAuthorization, but sceneId
     * is never read.
     */
    @NativeApi
    public static void applySystemPrivacyAuthorization(@NonNull final NativeMessage message) {
        Logger2.info("JSNativeBridge", "exec nativeapi applySystemPrivacyAuthorization");
        final String type = message.getStringParam("type");
        message.getStringParam("permissionPrompt");

        String[] permissions = null;
        switch (type) {
            case "Location":
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                break;
            case "Contact":
                // 权限申请，联系人
                permissions = new String[]{Manifest.permission.READ_CONTACTS};
                break;
            case "Calendar":
                // 权限申请，日历
                permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
                break;
            case "Camera":
                // 权限申请，相机
                permissions = new String[]{Manifest.permission.CAMERA};
                break;
            case "Storage":
                permissions = storagePermissions();
                break;
            case "Microphone":
                permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                break;
            case "ReadPhoneState":
                permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                break;
            default:
                // 未知类型，按照未设置处理
                break;
        }

        // 如果支持这种类型权限，走 JS 请求默认弹框
        if (null != permissions) {
            // Passing true here matches the no-sceneId branch of
            // requestSystemPrivacyAuthorization.
            PermissionTips.requestPermissions(message.getActivity(), true, permissions).subscribe(new ResultObserver<Boolean>() {
                @Override
                public void onResult(Boolean granted) {
                    message.withStatusField(
                            "value",
                            granted ? "1" : "2"
                    ).sendResult();
                }
            });
            return;
        }

        // 不支持的类型同样按照未设置处理
        message.withStatusField("value", "4").sendResult();
    }
}
