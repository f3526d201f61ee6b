package com.meituan.android.mrn.monitor;

import org.json.JSONArray;

/**
 * Records of the bundles the container loaded, one JSON object each keyed by bundle name, for the
 * debug panel.
 */
public final class BundleInfoMonitor {
    private static JSONArray records;

    private BundleInfoMonitor() {
    }

    /** Starts an empty record list the first time; later calls keep what was recorded. */
    public static synchronized void init() {
        if (records == null) {
            records = new JSONArray();
        }
    }

    public static synchronized JSONArray getBundleInfoArray() {
        init();
        return records;
    }
}
