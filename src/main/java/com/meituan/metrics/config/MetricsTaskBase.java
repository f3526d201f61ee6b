package com.meituan.metrics.config;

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

    /** True only for the app's metrics config (MetricsLaunchTask.MetricsConfigImpl), which overrides it. */
    public boolean isTracked() {
        return false;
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
