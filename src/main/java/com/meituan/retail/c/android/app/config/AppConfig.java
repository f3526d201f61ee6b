package com.meituan.retail.c.android.app.config;

import com.meituan.retail.android.splash.SplashManager;
import com.meituan.retail.common.android.app.config.RemoteConfig2;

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

    /** The web pages' blank-screen check: on when the remote switch is, else as the caller's default. */
    public boolean isBlankScreenMonitorEnabled(boolean defaultValue) {
        return RemoteConfig2.getInstance().isBlankscreenMonitorEnabled() || defaultValue;
    }
}
