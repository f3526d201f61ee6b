package com.meituan.android.singleton;

import android.content.Context;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/** The running application's context, as the app's start-up hands it to AppInitManager. */
public final class ApplicationContextHolder {

    private ApplicationContextHolder() {
    }

    public static Context getContext() {
        return AppInitManager.getAppContext();
    }
}
