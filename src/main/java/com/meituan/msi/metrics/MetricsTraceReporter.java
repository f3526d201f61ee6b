package com.meituan.msi.metrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the front end's API reports meet the native call traces: an execute report's details get
 * the native stages of its trace, and C-metrics timings go into the statistics.
 */
public interface MetricsTraceReporter {
    /** The execute report's details with the native stages of its trace (tags.traceId). */
    String buildExecuteDetails(JSONObject item, JSONObject tags) throws JSONException;

    /** Adds one API call's timings (tags: scope, apiName, start, end) to the statistics. */
    void reportCMetrics(JSONObject tags);
}
