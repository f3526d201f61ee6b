package com.meituan.retail.c.android.utils;

import android.content.Context;

import com.meituan.retail.client.android.utils.AppInfoUtils;

/**
 * What the retail pages read about the installed apps: this app's version and whether another app
 * is installed.
 */
public final class ApiUtils {

    private ApiUtils() {
    }

    public static String getVersionName(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppInfoUtils.isAppInstalled(context, packageName);
    }
}
