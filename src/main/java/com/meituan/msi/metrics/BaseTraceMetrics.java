/*
 * Keeps one timestamp record per API trace id, covering the front-end request, native handling and
 * the container callback, and reports any records still held as a batch of "msi.api.execute" logs.
 * traceMsiRequestInvoke creates the record. traceMsiNativeCallback stamps native completion and
 * links a callback id to the trace, and traceContainerInvoke follows that link to stamp the
 * container step. A record leaves through removeTrace or flushPendingTraces.
 */
package com.meituan.msi.metrics;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.common.babel.BabelLog;
import com.meituan.android.common.kitefly.Log;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.lifecycle.PageLifecycleAdapter;
import com.meituan.msi.log.MsiLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class BaseTraceMetrics extends PageLifecycleAdapter implements TraceKeys {
    private static final String TAG_API_EXECUTE = "msi.api.execute";

    public ConcurrentHashMap<String, TraceData> pendingTraces;
    /**
     * Maps a callback trace id to the trace id it belongs to, for use at the container step.
     */
    public ConcurrentHashMap<String, String> callbackTraceIds;

    public BaseTraceMetrics() {
        pendingTraces = new ConcurrentHashMap<>();
        callbackTraceIds = new ConcurrentHashMap<>();
    }

    /**
     * Builds the tag map for a flushed trace; report_source is always "native".
     */
    public final Map<String, Object> buildOptionalMap(TraceData traceData) {
        Map<String, Object> optional = new HashMap<>();
        optional.put("apiName", traceData.apiName);
        optional.put("env", traceData.env);
        optional.put("$sr", traceData.sampleRate);
        optional.put("scope", traceData.scope);
        optional.put("traceId", traceData.traceId);
        optional.put("arcType", traceData.arcType);
        optional.put("channel", traceData.channel);
        optional.put("bundle_name", traceData.bundleName);
        optional.put("report_source", "native");
        optional.put("containerStage",traceData.containerStage);
        return optional;
    }

    /**
     * Walks TRACE_KEYS in order and emits nothing until the first key with a positive value; from
     * then on every key is written, with missing or non-positive values as 0. Example: with only
     * msi_invoke_msi_native_start 100 and msi_invoke_container_native_start 90, the first seven
     * keys are left out, those two are kept, and the last three are written as 0. An empty or
     * all-zero input gives an empty object.
     */
    public final JSONObject calculateReportData(JSONObject rawData) {
        JSONObject reportData = new JSONObject();
        try {
            boolean hasData = false;
            for (String key : TRACE_KEYS) {
                long value = rawData.optLong(key, -1);
                if (!hasData && value > 0) {
                    hasData = true;
                }
                if (hasData) {
                    reportData.put(key, Math.max(value, 0));
                }
            }
        } catch (Exception e) {
            MsiLogger.d("calculateReportData error: " + e.getMessage());
        }
        return reportData;
    }

    public final void flushPendingTraces() {
        if (pendingTraces.isEmpty()) {
            return;
        }

        List<Log> logs = new ArrayList<>();
        // remove returns null when another caller has already taken the record, which is then
        // skipped.
        for (String traceId : pendingTraces.keySet()) {
            TraceData traceData = pendingTraces.remove(traceId);
            if (traceData == null) continue;

            try {
                JSONObject reportData = calculateReportData(traceData.timestamps);
                // A record that normalizes to nothing is dropped without a log.
                if (reportData.length() > 0) {
                    Log log = new Log.Builder(null)
                            .tag(TAG_API_EXECUTE)
                            .optional(buildOptionalMap(traceData))
                            .reportChannel("prism-report-knb")
                            .details(reportData.toString())
                            .build();
                    logs.add(log);
                }
            } catch (Exception e) {
                MsiLogger.d("onDestroy process traceData error for traceId: " + traceData.traceId + ", error: " + e.getMessage());
            }
        }

        if (!logs.isEmpty()) {
            try {
                // All logs go out in one batch; if it fails, the records are already removed and
                // are not retried.
                BabelLog.logAll(logs);
            } catch (Exception e) {
                MsiLogger.d("onDestroy report error: " + e.getMessage());
            }
        }
        // Links to traces no longer pending are removed even after a failure, so no callback id is
        // left pointing at a trace that has been removed; traces added meanwhile keep theirs.
        callbackTraceIds.values().retainAll(pendingTraces.keySet());
    }

    public final TraceData removeTrace(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return null;
        }
        return pendingTraces.remove(traceId);
    }

    /**
     * One-shot: removing the link means only the first container callback for an id is stamped,
     * and an unknown or already used id does nothing.
     */
    public final void traceContainerInvoke(String callbackTraceId) {
        if (TextUtils.isEmpty(callbackTraceId)) {
            return;
        }
        try {
            String traceId = callbackTraceIds.remove(callbackTraceId);
            if (!TextUtils.isEmpty(traceId)) {
                TraceData traceData = pendingTraces.get(traceId);
                if (traceData != null && traceData.timestamps != null) {
                    traceData.timestamps.put("msi_invoke_container_native_end", System.currentTimeMillis());
                }
            }
        } catch (Exception e) {
            MsiLogger.d("traceContainerInvoke error : " + e.getMessage());
        }
    }

    /**
     * The link is made only for a trace that is still pending, so a late callback for a removed
     * trace leaves no entry behind.
     */
    public final void traceMsiNativeCallback(String callbackTraceId, String traceId) {
        if (TextUtils.isEmpty(callbackTraceId) || TextUtils.isEmpty(traceId)) {
            return;
        }
        try {
            TraceData traceData = pendingTraces.get(traceId);
            if (traceData != null) {
                callbackTraceIds.put(callbackTraceId, traceId);
                traceData.timestamps.put("msi_invoke_msi_native_end", System.currentTimeMillis());
            }
        } catch (Exception e) {
            MsiLogger.d("traceMsiNativeCallback error for traceId: " + traceId + ", error: " + e.getMessage());
        }
    }

    /**
     * The first call for a trace id creates the record from the request and its front-end trace
     * object. Every call, first or repeated, then sets msi_invoke_msi_native_start to the current
     * time, so a repeated call overwrites it. Requests without a trace id are not traced.
     */
    public final void traceMsiRequestInvoke(ApiRequest apiRequest) {
        String traceId = apiRequest.getTraceId();
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        try {
            TraceData traceData = pendingTraces.get(traceId);
            if (traceData == null) {
                traceData = new TraceData();
                traceData.apiName = apiRequest.getName();
                traceData.scope = apiRequest.getScope();
                traceData.env = apiRequest.getSource();
                traceData.traceId = apiRequest.getTraceId();
                traceData.arcType = apiRequest.getArcType();
                traceData.channel = apiRequest.getChannel();
                traceData.bundleName = apiRequest.getReferrer();
                traceData.containerStage = apiRequest.getContainerStage();

                apiRequest.isSyncApi();

                JsonObject traceObj = apiRequest.getTraceObj();
                if (traceObj != null) {
                    JsonElement srElement = traceObj.get("$sr");
                    if (srElement != null) {
                        // sampleRate stays 0 when the trace object has no $sr.
                        traceData.sampleRate = srElement.getAsFloat();
                    }
                    if (traceObj.has("msi_invoke_msi_fe_start")) {
                        traceData.timestamps.put("msi_invoke_msi_fe_start",
                                traceObj.get("msi_invoke_msi_fe_start").getAsLong());
                    }
                    if (traceObj.has("msi_invoke_container_fe_start")) {
                        traceData.timestamps.put("msi_invoke_container_fe_start",
                                traceObj.get("msi_invoke_container_fe_start").getAsLong());
                    }
                    // Set only when a trace object is present.
                    traceData.timestamps.put("msi_invoke_container_native_start", apiRequest.getNativeStartTime());
                }

                pendingTraces.put(traceId, traceData);
            }

            if (traceData != null && traceData.timestamps != null) {
                traceData.timestamps.put("msi_invoke_msi_native_start", System.currentTimeMillis());
            }
        } catch (Exception e) {
            MsiLogger.d("traceMsiRequestInvoke error for traceId: " + traceId + ", error: " + e.getMessage());
        }
    }
}
