package com.meituan.android.common.fingerprint.utils;

/*
 * Stand-in for the device-fingerprint collector's app-info values (see
 * com.meituan.android.common.fingerprint.FingerprintConfig2): none are collected.
 */

import android.content.Context;

public final class AppInfo {
    public static final String TAG = "AppInfo";
    public static String versionName = "";

    private AppInfo() {
    }

    public static Object getInfo() {
        return null;
    }

    public static Object getInfo(Context context) {
        return null;
    }

    public static Object getValue(Context context) {
        return null;
    }

    public static Object getProviderValue(Context context) {
        return null;
    }
}
