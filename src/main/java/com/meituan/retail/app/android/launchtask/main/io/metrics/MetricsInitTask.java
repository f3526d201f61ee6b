/*
 * A launch task, named by getName, that when init runs starts the Metrics singleton with the
 * application and a new MetricsConfigImpl, which reads version, uuid and city from AppInitManager
 * on each call.
 */
package com.meituan.retail.app.android.launchtask.main.io.metrics;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.metrics.Metrics;
import com.meituan.retail.android.aurora.MainAuroraTask;

/**
 * Starts metrics with the app's config.
 */
public final class MetricsInitTask extends MainAuroraTask {

    @Override
    public final String getName() {
        return "retail_v_metrics";
    }

    @Override
    public final void init(@NonNull Application application) {
        Metrics.getInstance().init(application, new MetricsLaunchTask.MetricsConfigImpl());
    }
}
