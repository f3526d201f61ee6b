/*
 * Collects per-permission results from the privacy library and reports them together. Each
 * onResult call writes its code into the results array at the index of the matching permission
 * name, then decrements pendingCount. The call that brings the count to zero builds an error
 * message from results and passes everything, with requestTag, to callback.
 */
package com.meituan.msi.privacy.permission;

import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.ResultCallback;
import com.meituan.msi.log.MsiLogger;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionResultCallback implements ResultCallback {
    public final MsiPermissionGuard guard;
    public final String[] permissions;
    public final int permissionCount;
    public final int[] results;
    public final AtomicInteger pendingCount;
    public final MsiPermissionGuard.PermissionCallback callback;
    public final String requestTag;

    public PermissionResultCallback(MsiPermissionGuard guard, String[] permissions, int permissionCount, int[] results, AtomicInteger pendingCount, MsiPermissionGuard.PermissionCallback callback, String requestTag) {
        this.guard = guard;
        this.permissions = permissions;
        this.permissionCount = permissionCount;
        this.results = results;
        this.pendingCount = pendingCount;
        this.callback = callback;
        this.requestTag = requestTag;
    }

    @Override
    public final void onResult(String permission, int i) {
        MsiLogger.e("MMPPrivacy Privacy Mt requestPermissions result " + permission + " " + i);
        Objects.requireNonNull(guard);
        // 查找结果对应的权限下标，未找到为 -1
        int permIdx = -1;
        if (permissions != null && permissions.length > 0) {
            for (int index = 0; index < permissions.length; index++) {
                if (TextUtils.equals(permission, permissions[index])) {
                    permIdx = index;
                    break;
                }
            }
        }
        // A name not found in permissions, or an index at or beyond permissionCount, is not
        // recorded but still decrements pendingCount.
        if (permIdx >= 0 && permIdx < permissionCount) {
            results[permIdx] = i;
        }
        // Example: with two permissions and pendingCount 2, the first result leaves 1 and returns;
        // the second reaches 0 and fires the callback.
        if (pendingCount.decrementAndGet() == 0) {
            String errorMessage = MsiPermissionGuard.getErrorMessage(results);
            callback.onPermissionResult(requestTag, permissions, results, errorMessage);
        }
    }
}
