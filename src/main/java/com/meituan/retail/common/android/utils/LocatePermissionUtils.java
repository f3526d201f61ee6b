/*
 * Answers whether location permission for the Locate.once scene is granted. Below Android 6.0 (API
 * 23) it returns true; otherwise it asks PrivacyPermissionHelper.checkLocatePermission and treats
 * any exception from that check as not granted.
 */
package com.meituan.retail.common.android.utils;

import android.content.Context;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class LocatePermissionUtils {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 当前定位权限是否已授予
     *
     * @param context 上下文
     * @return 当前权限是否授予
     */
    @SuppressWarnings("unused")
    public static boolean isLocatePermissionGranted(Context context) {
        if (PatchProxy.isSupport(new Object[]{context, "PRIVACY_TOKEN_PLACEHOLDER", "Locate.once"}, (Object) null, changeQuickRedirect, 5420110)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context, "PRIVACY_TOKEN_PLACEHOLDER", "Locate.once"}, (Object) null, changeQuickRedirect, 5420110);
        }

        Logger2.logInfo("permission", "permissionGranted permission: Locate.once");
        // Before API 23, permissions are granted at install time, so there is no runtime state to
        // query.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            try {
                return PrivacyPermissionHelper.checkLocatePermission(context).isGranted();
            } catch (Exception e) {
                return false;
            }
        }
    }
}
