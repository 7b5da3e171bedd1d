/*
 * Stand-in for XXPermissions (com.hjq.permissions, 23.0 API), which no package registry serves:
 * the headless fragment that asks the system for permissions, or opens the app's settings page,
 * and reports the outcome when the Activity hands it the result.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static final int REQUEST_PERMISSIONS = 1025;
    private static final int REQUEST_SETTINGS = 1026;

    private List<String> permissions;
    private OnPermissionCallback callback;
    private OnPermissionPageCallback pageCallback;
    private boolean started;

    static final class Factory extends PermissionFragmentFactory<Activity, PermissionFragment> {

        Factory(Activity activity) {
            super(activity);
        }

        @Override
        public PermissionFragment createAndCommitFragment(List<String> permissions, OnPermissionCallback callback) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.permissions = permissions;
            fragment.callback = callback;
            fragment.commit(activity);
            return fragment;
        }
    }

    static void openSettings(Activity activity, List<String> permissions, OnPermissionPageCallback pageCallback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.pageCallback = pageCallback;
        fragment.commit(activity);
    }

    private void commit(Activity activity) {
        activity.getFragmentManager().beginTransaction().add(this, "XXPermissions" + hashCode()).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started once, when the fragment is first resumed in its Activity.
        if (started || permissions == null) {
            return;
        }
        started = true;
        if (pageCallback == null) {
            // This stub sends every permission, special ones too, to requestPermissions.
            // XXPermissions opens the matching settings page for special permissions such as
            // SYSTEM_ALERT_WINDOW, which this request cannot grant.
            requestPermissions(permissions.toArray(new String[0]), REQUEST_PERMISSIONS);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        try {
            startActivityForResult(intent, REQUEST_SETTINGS);
        } catch (ActivityNotFoundException e) {
            detach();
            pageCallback.onDenied();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS || callback == null) {
            return;
        }
        Activity activity = getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean doNotAskAgain = false;
        for (String permission : permissions) {
            if (XXPermissions.isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // Denied and no rationale to show: the system will not ask again.
                doNotAskAgain |= !activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        detach();
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        callback.onDenied(denied, doNotAskAgain);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SETTINGS || pageCallback == null) {
            return;
        }
        boolean granted = XXPermissions.isGranted(getActivity(), permissions);
        detach();
        if (granted) {
            pageCallback.onGranted();
        } else {
            pageCallback.onDenied();
        }
    }

    private void detach() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
