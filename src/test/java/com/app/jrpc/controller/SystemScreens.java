package com.app.jrpc.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.app.AppHost;

import java.util.Arrays;
import java.util.List;

/** Plays the system's screens the page opens for a result: the permission request and the settings pages. */
final class SystemScreens {

    private SystemScreens() {
    }

    static Intent lastStarted(AppHost host, String action) {
        // This searches newest first, so the latest intent with the action wins.
        for (int i = host.started.size() - 1; i >= 0; i--) {
            if (action.equals(host.started.get(i).getAction())) {
                return host.started.get(i);
            }
        }
        // The test fails if the screen was never opened.
        throw new AssertionError("not started: " + action);
    }

    /** The user answers the system's permission request: [granted] are allowed, the rest denied. */
    static void answerPermissions(AppHost host, String... granted) {
        Intent request = lastStarted(host, PackageManager.ACTION_REQUEST_PERMISSIONS);
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        List<String> allowed = Arrays.asList(granted);
        // There is one result per requested name, in request order. Names not in granted are
        // denied. Granted names that were not asked for get no result.
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = allowed.contains(names[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // When everything is denied, nothing is granted on the app.
        if (granted.length > 0) {
            // Granting before the result arrives keeps the app's own permission checks in line
            // with the results it reads.
            shadowOf(host.app).grantPermissions(granted);
        }
        // The system's request screen always returns RESULT_OK and carries the answers in extras.
        shadowOf(host.page()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        host.settle();
    }

    /** The user comes back from a screen of another app that the page opened for a result. */
    static void returnFrom(AppHost host, Intent intent) {
        // Returning by Back gives RESULT_CANCELED and no data.
        shadowOf(host.page()).receiveResult(intent, Activity.RESULT_CANCELED, null);
        host.settle();
    }
}
