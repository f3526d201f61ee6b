package com.meituan.metrics.sys;

import com.meituan.android.common.babel.BabelLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the device's storage state once per process, when the first activity is created
 * (ActivityTracker starts it), on the monitors' log channel.
 */
public final class SystemMonitor {
    private static final SystemMonitor INSTANCE = new SystemMonitor();

    private volatile boolean started;

    public static SystemMonitor getInstance() {
        return INSTANCE;
    }

    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        Map<String, Object> option = new HashMap<>();
        try {
            option.put("availableDataBytes", StorageInfo.getAvailableDataBytes());
            option.put("totalDataBytes", StorageInfo.getTotalDataBytes());
        } catch (RuntimeException e) {
            option.put("error", String.valueOf(e));
        }
        BabelLog.log("metrics_system_storage", "storage", option);
    }
}
