/*
 * Tells whether the calling or own process holds a permission; a null context counts as not
 * granted.
 */
package com.meituan.android.common.utils.mtguard;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the guard's collectors hold a permission. */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(String permission, Context context) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
