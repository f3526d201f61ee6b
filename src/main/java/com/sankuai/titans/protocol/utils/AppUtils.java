package com.sankuai.titans.protocol.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The host app's package name and version, as bridges report them.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** An empty name when the package manager doesn't know the app. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
