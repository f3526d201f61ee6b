package com.meituan.retail.elephant.initimpl.app;

/**
 * The app's start-up switches that pages read. Scan interception (the MRN scanner view handing a
 * code to its interceptors before JS) is off until the app turns it on; nothing in this tree does.
 */
public final class AppInitConfig {
    private static final AppInitConfig INSTANCE = new AppInitConfig();

    public boolean scanInterceptEnabled;

    public static AppInitConfig getInstance() {
        return INSTANCE;
    }

    public boolean isScanInterceptEnabled() {
        return scanInterceptEnabled;
    }
}
