package com.sankuai.meituan.mapsdk.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.sankuai.meituan.mapsdk.mapcore.MapCoreSdk;

/**
 * The OpenGL ES version the device supports, as the system reports it (for example "3.2"); ""
 * before the map SDK has a context.
 */
public final class GLVersionUtils {

    private GLVersionUtils() {
    }

    public static String getSupportedGlVersion() {
        Context context = MapCoreSdk.getAppContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        return info == null ? "" : info.getGlEsVersion();
    }
}
