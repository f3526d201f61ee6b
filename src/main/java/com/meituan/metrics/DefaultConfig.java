package com.meituan.metrics;

import com.meituan.metrics.config.MetricsTaskBase;
import com.meituan.snare.CrashConfig;

/**
 * Fallback config that Metrics.getConfig stores when init never ran. It creates a plain CrashConfig.
 */
public final class DefaultConfig extends MetricsTaskBase {

    @Override
    public final CrashConfig createSnare() {
        return new CrashConfig();
    }

}
