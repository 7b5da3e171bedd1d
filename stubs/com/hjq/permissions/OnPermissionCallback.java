/*
 * Stand-in for XXPermissions (com.hjq.permissions, 23.0 API), which no package registry serves:
 * the callback of a permission request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The granted permissions; allGranted is false when some of the requested ones were denied. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** The denied permissions; doNotAskAgain is true when the system will not ask for some of them again. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
