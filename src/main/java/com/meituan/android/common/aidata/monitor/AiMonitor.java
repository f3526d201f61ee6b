package com.meituan.android.common.aidata.monitor;

import java.util.Map;

/** Reports the model runtime's measurements. */
public final class AiMonitor {
    public static final class Holder {
        public static final AiMonitor INSTANCE = new AiMonitor();
    }

    /** How long each resource was held during a slow prediction, in ms, by resource name. */
    public void reportResourceDurations(Map<String, Long> durations) {
        Monitor.InstanceHolder.INSTANCE.reportEvent("resource_durations", durations);
    }
}
