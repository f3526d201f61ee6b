/*
 * Keeps one FaultMonitor per bizId and monitorKey in a process-wide singleton, so callers using
 * the same pair share window state.
 */
package com.meituan.met.mercury.load.fault;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

public final class FaultMonitorRegistry {
    /**
     * Keyed by bizId + "_" + monitorKey; no code here removes entries.
     */
    public final ConcurrentHashMap cache = new ConcurrentHashMap();

    public static final class InstanceHolder {
        public static final FaultMonitorRegistry instance = new FaultMonitorRegistry();
    }

    public static FaultMonitorRegistry getInstance() {
        return InstanceHolder.instance;
    }

    @Nullable
    public final FaultMonitor getOrCreate(final String bizId, final String monitorKey) {
        // A null or empty bizId yields null, so callers must check the result. A null monitorKey
        // is still accepted and becomes the text "null" in the key.
        if (TextUtils.isEmpty(bizId)) {
            return null;
        }
        final String key = bizId + "_" + monitorKey;
        FaultMonitor monitor = (FaultMonitor) cache.get(key);
        if (monitor == null) {
            // A second lookup under the registry lock means two threads asking for a new key get
            // the same instance.
            synchronized (this) {
                monitor = (FaultMonitor) cache.get(key);
                if (monitor == null) {
                    monitor = new FaultMonitor(bizId, monitorKey);
                    cache.put(key, monitor);
                }
            }
        }


        return monitor;
    }

}
