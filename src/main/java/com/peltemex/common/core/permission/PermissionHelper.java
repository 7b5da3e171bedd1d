package com.peltemex.common.core.permission;

/** Holds the listener type an activity calls with the result of a permission request. */
public final class PermissionHelper {

    /**
     * No instances; the class only carries the nested Listener type.
     */
    private PermissionHelper() {
    }

    public interface Listener {
        /**
         * Receives the permissions of the finished request.
         */
        void onResult(String[] permissions);
    }
}
