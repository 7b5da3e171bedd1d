/*
 * Stand-in for XXPermissions (com.hjq.permissions, 23.0 API), which no package registry serves:
 * the description shown beside a request; the project's interceptor only hands it on.
 */
package com.hjq.permissions;

public interface OnPermissionDescription {
}
