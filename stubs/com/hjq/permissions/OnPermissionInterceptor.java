/*
 * Stand-in for XXPermissions (com.hjq.permissions, 23.0 API), which no package registry serves:
 * sees a request before it reaches the system; the default starts it.
 */
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface OnPermissionInterceptor {

    default void launchPermissionRequest(Activity activity, List<String> requestPermissions,
                                         PermissionFragmentFactory<?, ?> fragmentFactory,
                                         OnPermissionDescription permissionDescription,
                                         OnPermissionCallback callback) {
        fragmentFactory.createAndCommitFragment(requestPermissions, callback);
    }
}
