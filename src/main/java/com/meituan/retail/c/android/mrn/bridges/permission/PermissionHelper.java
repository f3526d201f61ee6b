package com.meituan.retail.c.android.mrn.bridges.permission;

import android.content.Context;

import com.meituan.android.privacy.interfaces.Privacy;

/**
 * Permission checks of the RN permission module, made through the privacy permission guard under
 * the caller's privacy token.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /** The guard answers a code above 0 for a granted permission, 0 or below otherwise. */
    public static boolean isGranted(Context context, String token, String permission) {
        return Privacy.createPermissionGuard().checkPermission(context, permission, token) > 0;
    }
}
