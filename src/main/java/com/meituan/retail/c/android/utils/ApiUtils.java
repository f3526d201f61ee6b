package com.meituan.retail.c.android.utils;

import android.content.Context;

import com.meituan.retail.client.android.utils.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;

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

    /** The headers that the app's own requests carry: its version and platform. */
    public static Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("appVersion", getVersionName(context));
        headers.put("platform", "android");
        return headers;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppInfoUtils.isAppInstalled(context, packageName);
    }
}
