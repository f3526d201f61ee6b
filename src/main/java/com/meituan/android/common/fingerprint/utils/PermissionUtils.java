package com.meituan.android.common.fingerprint.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Whether the fingerprint collector may read what it asks for. */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /** A Wi-Fi scan result needs the Wi-Fi state and, from Android 6, a location permission. */
    public static boolean isWifiScanAllowed(Context context) {
        if (!granted(context, "android.permission.ACCESS_WIFI_STATE")) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || granted(context, "android.permission.ACCESS_FINE_LOCATION")
                || granted(context, "android.permission.ACCESS_COARSE_LOCATION");
    }

    /** Whether the app holds the permission. */
    public static boolean hasPermission(String permission, Context context) {
        return granted(context, permission);
    }

    private static boolean granted(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
