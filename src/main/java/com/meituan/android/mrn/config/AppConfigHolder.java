package com.meituan.android.mrn.config;

/** Holds the host app's AppConfig and flavor for the MRN container; empty until the app registers them. */
public final class AppConfigHolder {
    private static final AppConfigHolder INSTANCE = new AppConfigHolder();

    private volatile AppConfig config;
    private volatile String appFlavor;

    private AppConfigHolder() {
    }

    public static AppConfigHolder getInstance() {
        return INSTANCE;
    }

    /** The registered config, or null before the app registers one. */
    public static AppConfig getConfig() {
        return INSTANCE.config;
    }

    public void init(AppConfig appConfig, String flavor) {
        config = appConfig;
        appFlavor = flavor;
    }

    public String getAppFlavor() {
        return appFlavor;
    }

    public String getAppName() {
        AppConfig c = config;
        return c == null ? null : c.getAppName();
    }

    public String getAppVersion() {
        AppConfig c = config;
        return c == null ? null : c.getVersionName();
    }

    public String getChannel() {
        AppConfig c = config;
        return c == null ? null : c.getChannel();
    }
}
