/*
 * Stand-in for XXPermissions (com.hjq.permissions, 23.0 API), which no package registry serves:
 * makes the headless fragment that asks the system for permissions on behalf of an Activity.
 */
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public abstract class PermissionFragmentFactory<A extends Activity, F> {

    protected final A activity;

    protected PermissionFragmentFactory(A activity) {
        this.activity = activity;
    }

    /** Adds a fragment to the activity that requests the permissions and reports to the callback. */
    public abstract F createAndCommitFragment(List<String> permissions, OnPermissionCallback callback);
}
