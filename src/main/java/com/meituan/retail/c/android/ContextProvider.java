package com.meituan.retail.c.android;

import android.content.Context;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/** The application context and the app's WeChat id, as the older retail screens ask for them. */
public final class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();

    private ContextProvider() {
    }

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    public String getWxAppId() {
        return AppInitManager.getInstance().getClientId();
    }
}
