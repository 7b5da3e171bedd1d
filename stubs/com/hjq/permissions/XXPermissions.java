/*
 * Stand-in for XXPermissions (com.hjq.permissions, 23.0 API), which no package registry serves.
 * Only the members the project calls. The request is real: a headless fragment in the Activity asks
 * the system, then the callback hears onDenied (with "do not ask again") before onGranted(..., false),
 * or onGranted(..., true) when all are granted. startPermissionActivity opens the app's settings page
 * and tells on return whether the permissions are now granted.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private OnPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        return permission(Arrays.asList(permissions));
    }

    public XXPermissions permission(List<String> permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /** All granted already: onGranted at once, without the interceptor. Otherwise the interceptor launches the request. */
    public void request(OnPermissionCallback callback) {
        if (isGranted(context, permissions)) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        // Unlike XXPermissions, which finds the Activity behind a wrapped context, this stub casts
        // directly, so a context that is not an Activity throws ClassCastException.
        Activity activity = (Activity) context;
        OnPermissionInterceptor launcher = interceptor != null ? interceptor : new OnPermissionInterceptor() {
        };
        launcher.launchPermissionRequest(activity, new ArrayList<>(permissions), new PermissionFragment.Factory(activity),
                new OnPermissionDescription() {
                }, callback);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            // This stub checks only through checkSelfPermission. XXPermissions checks special
            // permissions such as SYSTEM_ALERT_WINDOW through their own system settings.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens this app's settings page; on return, onGranted() if all the permissions are granted by then, else onDenied(). */
    public static void startPermissionActivity(Activity activity, List<String> permissions, OnPermissionPageCallback callback) {
        PermissionFragment.openSettings(activity, new ArrayList<>(permissions), callback);
    }
}
