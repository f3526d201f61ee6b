package com.meituan.android.mrn.logCollector;

import java.util.HashMap;
import java.util.Map;

/** The log collector's settings, which the debug panel shows and JS reads as COLLECTOR_CONFIG. */
public final class LogCollectorConfig {
    /** A collection stops writing once its file reaches this size. */
    public static final long MAX_FILE_BYTES = 5L * 1024 * 1024;
    /** Level of the lines kept for a tag that gives none. */
    public static final String DEFAULT_LEVEL = "V";

    private LogCollectorConfig() {
    }

    public static Map<String, Object> getConfig() {
        Map<String, Object> config = new HashMap<>();
        config.put("maxFileBytes", (double) MAX_FILE_BYTES);
        config.put("defaultLevel", DEFAULT_LEVEL);
        return config;
    }
}
