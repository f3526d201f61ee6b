/*
 * Holds the single rule the permission and location hooks use to decide whether to report a
 * permission as denied. Hijacking is active only from API 23 up to but not including 26, and only
 * for four listed permissions. The location permissions escape it when the app config says
 * location was authorized.
 */
package com.meituan.retail.android.utils.hook;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Arrays;
import java.util.List;

public final class PermissionHijacker {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final boolean hijackEnabled;

    static {
        int sdkVersion = Build.VERSION.SDK_INT;
        // M is API 23 and O is API 26, so a device on 25 hijacks and one on 26 does not. The value
        // is fixed once, at class load.
        hijackEnabled = sdkVersion >= Build.VERSION_CODES.M && sdkVersion < Build.VERSION_CODES.O;
    }

    public static final List<String> permissionWhitelist = Arrays.asList(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE
    );

    public static boolean shouldHijackPermission(String permission) {
        if (PatchProxy.isSupport(new Object[]{permission}, null, changeQuickRedirect, 697897)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{permission}, null, changeQuickRedirect, 697897);
        }
        if (!hijackEnabled) {
            return false;
        }
        if (!permissionWhitelist.contains(permission)) {
            Logger2.logDebug("HijackPerm", "权限不在名单内，不拦截：" + permission);
            return false;
        }
        // Only the two location permissions have an opt-out; Wi-Fi state and phone state are
        // always hijacked once enabled and listed. A null config counts as not authorized.
        if (TextUtils.equals(permission, Manifest.permission.ACCESS_FINE_LOCATION)
                || TextUtils.equals(permission, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (AppInitManager.getConfig() != null && AppInitManager.getConfig().isLocationAuthorized()) {
                Logger2.logDebug("HijackPerm", "已主动授权，不拦截：" + permission);
                return false;
            }
        }
        Logger2.logDebug("HijackPerm", "未主动授权，拦截：" + permission);
        return true;
    }
}
