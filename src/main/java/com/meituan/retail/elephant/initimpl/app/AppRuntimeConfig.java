package com.meituan.retail.elephant.initimpl.app;

/**
 * The running app's settings as the older start screens (LauncherActivity, the splash) read them:
 * the environment, the debug switch and the app's own scheme URL, all from AppInitManager.
 */
public final class AppRuntimeConfig {
    private static final AppRuntimeConfig INSTANCE = new AppRuntimeConfig();

    public static AppRuntimeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isTestEnv() {
        return AppInitManager.getInstance().isTestEnv();
    }

    public boolean isDebugEnabled() {
        return AppInitManager.getInstance().isDebug();
    }

    /** The app's scheme and host, e.g. shopapp://www.shop.example. */
    public String getAppSchemeUrl() {
        return AppInitManager.getInstance().getChannel();
    }
}
