package com.dianping.monitor;

import java.util.Map;

/**
 * The monitor settings of one app: its app id, which the report-switch config is fetched for.
 * A local sample-rate table, when one is set, wins over the rates fetched from the server.
 */
public abstract class MonitorConfig {
    private static volatile Map<String, Integer> localSampleConfig;

    public abstract int getAppId();

    public static boolean hasLocalSampleConfig() {
        return localSampleConfig != null;
    }

    /** Per-mille rates by lower-case metric key. */
    public static Map<String, Integer> getLocalSampleConfig() {
        return localSampleConfig;
    }
}
