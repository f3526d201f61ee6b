package com.meituan.retail.common.android.utils;

import com.meituan.retail.app.android.init.AppConfig;

/**
 * The backend environment the app talks to: a release build talks to the online one, a debug
 * build to the test one. The app has no staging switch, so staging is never chosen.
 */
public final class EnvUtils {
    private EnvUtils() {
    }

    public static boolean isOnline() {
        return AppConfig.isReleaseBuild();
    }

    public static boolean isStaging() {
        return false;
    }
}
