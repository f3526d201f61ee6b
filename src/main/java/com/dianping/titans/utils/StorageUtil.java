package com.dianping.titans.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store shared by web pages and native code. Every level is kept in the app's
 * preferences, so a value survives a restart; a missing key reads as "".
 */
public class StorageUtil {
    private static final String PREFS_NAME = "titans_shared_storage";

    private StorageUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putSharedValue(Context context, String key, String value, int level) {
        if (context == null || key == null) {
            return;
        }
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getSharedValue(Context context, String key) {
        if (context == null || key == null) {
            return "";
        }
        String value = prefs(context).getString(key, "");
        return value == null ? "" : value;
    }

    public static void clearShareValue(Context context, String key) {
        if (context == null || key == null) {
            return;
        }
        prefs(context).edit().remove(key).apply();
    }
}
