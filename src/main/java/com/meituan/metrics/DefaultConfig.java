package com.meituan.metrics;

import com.meituan.metrics.config.MetricsTaskBase;
import com.meituan.snare.Snare;

/**
 * Fallback config that Metrics.getConfig stores when init never ran. It creates a plain Snare.
 */
public final class DefaultConfig extends MetricsTaskBase {

    @Override
    public final Snare createSnare() {
        return new Snare();
    }

}
