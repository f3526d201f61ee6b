package com.meituan.retail.c.android.app;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/** The signed-in user, as the older retail code asks for it. */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return AppInitManager.getInstance().getUserId();
    }
}
