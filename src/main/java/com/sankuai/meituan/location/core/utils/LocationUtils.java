package com.sankuai.meituan.location.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the location auth key from the app's manifest meta-data "location_authKey"; "" when the
 * app declares none.
 */
public final class LocationUtils {
    private LocationUtils() {
    }

    public static String getLocAuthkey(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get("location_authKey");
                return value == null ? "" : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            // 读取失败时视为未配置
        }
        return "";
    }

    /** The text with anything that isn't valid UTF-16 (a lone surrogate) replaced, as the native engine reads UTF-8. */
    public static String getUTF8Str(String text) {
        if (text == null) {
            return null;
        }
        return new String(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), java.nio.charset.StandardCharsets.UTF_8);
    }
}
