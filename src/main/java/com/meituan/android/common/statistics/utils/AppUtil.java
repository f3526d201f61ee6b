package com.meituan.android.common.statistics.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/** Page keys for the statistics SDK, and the app's name and version. */
public final class AppUtil {
    private AppUtil() {
    }

    /**
     * The key of a page object (activity, fragment, view...): its class name and identity, so two
     * instances of one page class get two keys. A Class gives its name.
     */
    public static String generatePageInfoKey(Object page) {
        if (page == null) {
            return "";
        }
        if (page instanceof Class) {
            return ((Class<?>) page).getName();
        }
        return page.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(page));
    }

    public static String getApplicationName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info != null ? context.getPackageManager().getApplicationLabel(info) : null;
        return label != null ? label.toString() : context.getPackageName();
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName != null ? pi.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }
}
