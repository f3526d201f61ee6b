package com.meituan.android.yoda.horn;

/**
 * The verification SDK's remote switches. Remote config is not fetched for it here, so each switch
 * keeps its default: click reports on.
 */
public final class HornConfigManager {

    private static final HornConfigManager INSTANCE = new HornConfigManager();
    private volatile boolean reportEnabled = true;

    public static HornConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }
}
