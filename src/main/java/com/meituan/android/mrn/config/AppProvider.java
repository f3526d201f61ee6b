package com.meituan.android.mrn.config;

/** The host app's identity for MRN pages, read from the AppConfig that AppConfigHolder holds. */
public final class AppProvider {
    private static final AppProvider INSTANCE = new AppProvider();

    private AppProvider() {
    }

    public static AppProvider getInstance() {
        return INSTANCE;
    }

    /** The registered app's id, 0 before the app registers its config. */
    public int getAppId() {
        AppConfig config = AppConfigHolder.getConfig();
        return config == null ? 0 : config.getAppId();
    }
}
