package com.meituan.met.mercury.load.core;

/** Whether the loader watches the app's foreground state (for its push refresh and metrics). */
public final class MetricsHelper {
    public static volatile boolean enabled = true;

    private MetricsHelper() {
    }
}
