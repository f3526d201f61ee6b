package com.meituan.retail.c.android;

import android.content.Context;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/** The retail app's context and environment, as the app's init manager holds them. */
public final class RetailEnv {

    private RetailEnv() {
    }

    public static Context getContext() {
        return AppInitManager.getAppContext();
    }

    public static boolean isDebug() {
        return AppInitManager.getInstance().isDebug();
    }

    public static boolean isTestEnv() {
        return AppInitManager.getInstance().isTestEnv();
    }

    /** The url rewritten by the current environment's rules. */
    public static String transformUrl(String url, String defaultUrl) {
        return AppInitManager.resolveRuleUrl(url, defaultUrl);
    }
}
