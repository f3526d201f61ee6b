/*
 * Reports whether the privacy guard grants "Phone.read" for the context; when no guard is created,
 * the result is false.
 */
package com.sankuai.xm.base.util;

import android.content.Context;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;

public final class PhonePermissionUtils {
    public static boolean checkPhonePermission(Context context) {
        IPermissionGuard ip = Privacy.createPermissionGuard();
        // Only a positive check result counts as granted.
        return ip != null && ip.checkPermission(context, "Phone.read", "PRIVACY_TOKEN_PLACEHOLDER") > 0;
    }
}
