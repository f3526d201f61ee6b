/*
 * Logs how many rows each named SQL query returned for a bundle. A shared singleton hands out a
 * BundleReporter bound to a bundle name, and each report call builds a details map of bundle id,
 * version and per-query row counts, then sends it to AlitaLogger tagged alita_feature and
 * feature_data.
 */
package com.sankuai.waimai.alita.core.featuredatareport;

import com.sankuai.waimai.alita.core.aidata.AiDataManager;
import com.sankuai.waimai.alita.core.utils.AlitaLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reports the features a bundle's queries read, to the Alita log. */
public final class FeatureDataReporter {
    private static final FeatureDataReporter INSTANCE = new FeatureDataReporter();

    public static FeatureDataReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Creates a new reporter on every call; it holds nothing but the name.
     */
    public BundleReporter forBundle(String bundleName) {
        return new BundleReporter(bundleName);
    }

    /** The reporter of one bundle. */
    public static final class BundleReporter {
        private final String bundleName;

        BundleReporter(String bundleName) {
            this.bundleName = bundleName;
        }

        public void report(String bundleId, String version, List<AiDataManager.SqlQuery> queries,
                           Map<String, List<Map<String, Object>>> rowsByName) {
            Map<String, Object> details = new HashMap<>();
            details.put("bundle_id", bundleId);
            details.put("version", version);
            Map<String, Integer> counts = new HashMap<>();
            // queries and rowsByName must be non-null; a query whose name is absent from
            // rowsByName, or maps to null, gets a count of 0.
            for (AiDataManager.SqlQuery query : queries) {
                List<Map<String, Object>> rows = rowsByName.get(query.name);
                counts.put(query.name, rows == null ? 0 : rows.size());
            }
            details.put("row_counts", counts);
            // Counts are keyed by query name, so the log carries sizes only and never the row
            // contents.
            AlitaLogger.logEvent("alita_feature", bundleName, "feature_data", details);
        }
    }
}
