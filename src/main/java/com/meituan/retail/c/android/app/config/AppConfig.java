package com.meituan.retail.c.android.app.config;

import com.meituan.retail.android.splash.SplashManager;

/** The older launcher's start settings. */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Home first when there is no splash item to show now (SplashManager's stored data and time
     * rules); otherwise as the caller's default says.
     */
    public boolean shouldShowHome(boolean defaultValue) {
        return SplashManager.getInstance().getSplashItem() == null || defaultValue;
    }
}
