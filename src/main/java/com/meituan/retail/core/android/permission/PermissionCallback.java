/*
 * Single-method callback that receives whether a requested permission was granted.
 */
package com.meituan.retail.core.android.permission;

public interface PermissionCallback {
    void onPermissionResult(boolean granted);
}
