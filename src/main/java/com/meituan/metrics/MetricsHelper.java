package com.meituan.metrics;

import android.content.Context;

import com.meituan.metrics.config.MetricsTaskBase;

/**
 * What Metrics.init was given: the application context and the host's config. Metrics keeps the
 * last one in Metrics.helper; its presence tells that init has run.
 */
public final class MetricsHelper {
    public final Context context;
    public final MetricsTaskBase config;

    public MetricsHelper(Context context, MetricsTaskBase config) {
        this.context = context;
        this.config = config;
    }
}
