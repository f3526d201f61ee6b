package com.sankuai.waimai.alita.platform.monitor;

import android.util.Log;

import com.sankuai.waimai.alita.core.monitor.IRuntimeMonitor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the monitor Alita reports its metrics to. Until the host sets one, each committed metric
 * is written to the log under the tag "AlitaMonitor".
 */
public final class AlitaMonitorCenter {
    public static final String TAG = "AlitaMonitor";
    private static final AlitaMonitorCenter CENTER = new AlitaMonitorCenter();

    private volatile IRuntimeMonitor monitor = new LogMonitor();

    public static AlitaMonitorCenter getCenter() {
        return CENTER;
    }

    public IRuntimeMonitor getMonitor() {
        return monitor;
    }

    public void setMonitor(IRuntimeMonitor monitor) {
        if (monitor != null) {
            this.monitor = monitor;
        }
    }

    /** Writes each metric as "key value {tags} message". */
    static final class LogMonitor implements IRuntimeMonitor {
        @Override
        public IAvailabilityLogBuilder availabilityLogBuilder(final String key, final int value, final String message) {
            final Map<String, String> tags = new LinkedHashMap<>();
            return new IAvailabilityLogBuilder() {
                @Override
                public IAvailabilityLogBuilder addTags(String name, String tagValue) {
                    tags.put(name, tagValue);
                    return this;
                }

                @Override
                public void commit() {
                    Log.i(TAG, key + " " + value + " " + tags + " " + message);
                }
            };
        }
    }
}
