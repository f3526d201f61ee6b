/*
 * Adapts the permission guard's result to CalendarUtils.PermissionCallback, treating any positive
 * result code as granted and ignoring the string argument; if the wrapped callback is null, the
 * result is dropped.
 */
package com.meituan.android.pay.common.util;

import com.meituan.android.privacy.interfaces.ResultCallback;

// 权限申请结果回调
public final class PermissionResultCallback implements ResultCallback {
    public final CalendarUtils.PermissionCallback callback;

    public PermissionResultCallback(CalendarUtils.PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String s, int i) {
        if (callback != null) {
            callback.onPermissionResult(i > 0);
        }
    }
}
