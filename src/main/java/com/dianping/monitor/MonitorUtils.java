package com.dianping.monitor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The app and system facts the monitors tag their reports with.
 */
public final class MonitorUtils {

    private MonitorUtils() {
    }

    /** The app's version name, or "" when it can't be read. */
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }
}
