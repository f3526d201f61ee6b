/*
 * Plain holder for one queued permission request: its name, permission, group and the callback
 * that PermissionRequestQueue passes to the handler's dispatchResult when a result arrives.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import com.meituan.android.privacy.interfaces.ResultCallback;

/**
 * request parameters
 * 请求权限参数
 */
public final class PermissionRequest2 {
    public String group;
    public String permission;
    public ResultCallback callback;
    public String name;

    public PermissionRequest2(String name, String permission, String group, ResultCallback callback) {
        this.group = group;
        this.name = name;
        this.permission = permission;
        this.callback = callback;
    }

    public String getPermission() {
        return permission;
    }
}
