package com.meituan.android.neohybrid.report;

import com.meituan.android.neohybrid.neo.report.ErrorReport;

import java.util.HashMap;
import java.util.Map;

/**
 * The hybrid modules' exception and event reports; they go on to the container's ErrorReport.
 */
public final class Reporter {

    private Reporter() {
    }

    public static void reportException(Throwable e, String tag, Map map) {
        ErrorReport.reportException(e, tag, map);
    }

    public static void reportEvent(String bid, Map map) {
        ErrorReport.report(bid, null, map);
    }

    /** Builds an event's values. */
    public static final class MapBuilder {
        private final Map<String, Object> map = new HashMap<>();

        public MapBuilder add(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            return map;
        }
    }
}
