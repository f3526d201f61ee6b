package com.meituan.retail.app.android;

import android.content.Context;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * The application context for the retail widgets, screens and popups that are not handed one.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return AppInitManager.getAppContext();
    }
}
