package com.meituan.metrics.config;

import com.meituan.retail.app.android.launchtask.main.io.metrics.MetricsLaunchTask;
import com.meituan.snare.CrashConfig;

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

    public String getAppVersion() {
        return null;
    }

    public String getUuid() {
        return null;
    }

    public String getCity() {
        return null;
    }

    @Deprecated
    public String getTag() {
        return "";
    }

    /**
     * A new CrashConfig is returned on every call.
     */
    public CrashConfig createSnare() {
        return new CrashConfig();
    }
}
