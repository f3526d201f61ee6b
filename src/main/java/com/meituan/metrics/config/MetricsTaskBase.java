package com.meituan.metrics.config;

import com.meituan.retail.app.android.launchtask.main.io.metrics.MetricsLaunchTask;
import com.meituan.snare.Snare;

public abstract class MetricsTaskBase {
    @Deprecated
    public String getKey() {
        return null;
    }

    @Deprecated
    public String getGroup() {
        return null;
    }

    public boolean isTracked() {
        // This is true only for MetricsLaunchTask.MetricsConfigImpl or its subclasses. Every other
        // task reports false.
        return this instanceof MetricsLaunchTask.MetricsConfigImpl;
    }

    @Deprecated
    public String getTag() {
        return "";
    }

    /**
     * A new Snare is returned on every call.
     */
    public Snare createSnare() {
        return new Snare();
    }
}
