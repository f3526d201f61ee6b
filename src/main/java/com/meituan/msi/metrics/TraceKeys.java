/*
 * Shared trace step names and the per-trace record that the metrics classes fill in.
 */
package com.meituan.msi.metrics;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public interface TraceKeys {
    /**
     * Order matters: calculateReportData drops every key listed before the first one with a
     * positive value.
     */
    List<String> TRACE_KEYS = Arrays.asList(
            "msi_callback_msi_fe_end",
            "msi_callback_msi_fe_start",
            "msi_callback_container_fe_start",
            "msi_invoke_container_native_end",
            "msi_invoke_msi_native_end",
            "msi_invoke_sdk_end",
            "msi_invoke_sdk_start",
            "msi_invoke_msi_native_start",
            "msi_invoke_container_native_start",
            "msi_invoke_container_fe_end",
            "msi_invoke_container_fe_start",
            "msi_invoke_msi_fe_start"
    );

    /**
     * Mutable record for one trace; arcType defaults to "old", channel, bundleName and
     * containerStage default to empty, and timestamps starts as an empty JSON object.
     */
    final class TraceData {
        public String traceId;
        public String apiName;
        public String scope;
        public JSONObject timestamps;
        public float sampleRate;
        public String env;
        public String arcType = "old";
        public String channel = "";
        public String bundleName = "";
        public String containerStage = "";
        public TraceData() {
            this.timestamps = new JSONObject();
        }
    }
}
