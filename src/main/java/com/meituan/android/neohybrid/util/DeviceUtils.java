/*
 * Device checks: whether the current network counts as fast, and whether the OS is outside the two
 * unsupported Android 7 releases.
 */
package com.meituan.android.neohybrid.util;

import android.content.Context;
import android.os.Build;

import com.meituan.android.mrn.utils.thread.NetworkUtils;

import java.util.HashSet;

public final class DeviceUtils {
    public static boolean isHighSpeedNetwork(Context context) {
        if (context == null) {
            return false;
        }
        HashSet<String> s = new HashSet<>();
        s.add("4G");
        s.add("5G");
        s.add("WIFI");
        boolean result = false;
        if (!s.isEmpty()) {
            // The match is exact and case-sensitive: only "4G", "5G" or "WIFI" count as fast, and
            // any other type string, or null, gives false.
            String n = NetworkUtils.getNetworkType(context);
            result = s.contains(n);
        }
        return result;
    }

    public static boolean isSdkSupported() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            // Android 7.x (API 24/25) 不支持
            return false;
        }
        return true;
    }
}
