package com.meituan.android.common.kitefly;

/**
 * Kitefly's own settings: whether its self-metrics (SLA) run, at which sample rate out of
 * 10000, and how large its log file may grow.
 */
public final class KiteFlyConfig {
    private static final KiteFlyConfig INSTANCE = new KiteFlyConfig();

    public volatile boolean slaEnabled = true;
    public volatile int slaSampleRate = 10000;
    public volatile long maxLogSize = 10L * 1024 * 1024;

    public static KiteFlyConfig getInstance() {
        return INSTANCE;
    }

    public boolean isSlaEnabled() {
        return slaEnabled;
    }

    public int getSlaSampleRate() {
        return slaSampleRate;
    }

    public long getMaxLogSize() {
        return maxLogSize;
    }
}
