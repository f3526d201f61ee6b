/*
 * Permission group named "Motion" for ACTIVITY_RECOGNITION, with checks that go through the
 * guard's Sys instance.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.Manifest;
import android.os.Build;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

/**
 * 健康运动权限（ACTIVITY_RECOGNITION）
 */
public final class MotionPermission extends AbstractPermission {

    public MotionPermission(@NonNull PermissionGuard guard) {
        super(guard, "Motion", "健康运动权限");
    }

    @Override
    public final String[] getPermissions() {
        return new String[]{Manifest.permission.ACTIVITY_RECOGNITION};
    }

    @Override
    public final boolean isGranted() {
        //  API 29以下无需该运行时权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }
        // On Q and above, Sys caches the permission in hasSysPermissions once it is granted, so
        // later checks skip the system call.
        return guard.getSys().checkPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
    }

    @Override
    public final boolean shouldShowRationale() {
        // Below Q the permission is already reported as granted, so there is never a rationale to
        // show.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        return guard.getSys().shouldShowRationale(Manifest.permission.ACTIVITY_RECOGNITION);
    }
}
