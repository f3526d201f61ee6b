package com.meituan.retail.c.android.permissions;

/** The answer to one runtime permission request. */
public class PermissionResult {
    public final String permission;
    public final boolean granted;

    public PermissionResult(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }
}
