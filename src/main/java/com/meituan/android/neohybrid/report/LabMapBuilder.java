package com.meituan.android.neohybrid.report;

import java.util.HashMap;
import java.util.Map;

/** Builds a report's lab values: a copy of the caller's entries plus those put here. */
public final class LabMapBuilder {
    private final Map<String, Object> map = new HashMap<>();

    private LabMapBuilder() {
    }

    public static LabMapBuilder from(Map<String, ?> lab) {
        LabMapBuilder builder = new LabMapBuilder();
        if (lab != null) {
            builder.map.putAll(lab);
        }
        return builder;
    }

    public LabMapBuilder put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Map<String, Object> build() {
        return map;
    }
}
