package com.meituan.retail.common.lifecycle;

import android.content.Context;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/** App-wide facts for the retail RN modules: the application context and whether the build debugs. */
public final class AppLifecycleHelper {
    private AppLifecycleHelper() {
    }

    public static Context getContext() {
        return AppInitManager.getAppContext();
    }

    public static boolean isDebug() {
        return AppInitManager.getInstance().isDebug();
    }
}
