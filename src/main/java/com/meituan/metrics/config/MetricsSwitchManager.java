package com.meituan.metrics.config;

import java.util.HashMap;

public final class MetricsSwitchManager {
    /**
     * volatile keeps the double-checked locking in getInstance from publishing a partly built
     * instance.
     */
    public static volatile MetricsSwitchManager instance;

    public HashMap<String, MetricsBlockEntry> blockedKeys = new HashMap<>(); // 被屏蔽的 metrics key
    public boolean enabled = true; // 全局 Metrics 开关

    public static MetricsSwitchManager getInstance() {
        if (instance == null) {
            synchronized (MetricsSwitchManager.class) {
                if (instance == null) {
                    instance = new MetricsSwitchManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param metricKey judged task-key
     * @return true if allowed
     */
    public final boolean isMetricAllowed(String metricKey) {
        // A blocked key is refused even while enabled is true. An unblocked key follows the global
        // enabled flag.
        MetricsBlockEntry block = blockedKeys.get(metricKey);
        if (block != null) return false;
        else return enabled;
    }

    /**
     * @param badKey judged task-key
     * @return true if allowed
     */
    public final boolean isTraceAllowed(String badKey) {
        // This uses the same block-then-enabled rule as isMetricAllowed, as do isSampleAllowed and
        // isReportAllowed.
        MetricsBlockEntry block = blockedKeys.get(badKey);
        if(block != null) return false;
        else return enabled;
    }

    /**
     * @param metricKey judged task-key
     * @return true if allowed
     */
    public final boolean isSampleAllowed(String metricKey) {
        MetricsBlockEntry block = blockedKeys.get(metricKey);
        if(block != null) return false;
        else return enabled;
    }

    /**
     * @param metricKey judged task-key
     * @return true if allowed
     */
    public final boolean isReportAllowed(String metricKey) {
        MetricsBlockEntry block = blockedKeys.get(metricKey);
        if (block != null) return false;
        else return enabled;
    }

}
