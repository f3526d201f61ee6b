package com.meituan.metrics.model;

import android.app.ApplicationExitInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * How the previous process ended, as the system recorded it (reason, status, description, memory),
 * with the trace upload's URL when a trace was kept and the tags the exit monitor adds. Without a
 * system record (null info) only the tags are reported.
 */
public final class ExitInfoEvent extends MetricsEvent {
    public final ApplicationExitInfo info;
    public final String traceUrl;

    public ExitInfoEvent(ApplicationExitInfo info, String traceUrl, Map<String, String> tags) {
        this.info = info;
        this.traceUrl = traceUrl;
        this.optionTags = tags != null ? new HashMap<String, Object>(tags) : new HashMap<String, Object>();
    }

    @Override
    public String getEventType() {
        return "mobile.exit.info";
    }

    @Override
    public void convertToJson(JSONObject json) throws JSONException {
        if (info != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            json.put("reason", info.getReason());
            json.put("status", info.getStatus());
            json.put("importance", info.getImportance());
            json.put("description", info.getDescription());
            json.put("timestamp", info.getTimestamp());
            json.put("pss", info.getPss());
            json.put("rss", info.getRss());
        }
        if (traceUrl != null) {
            json.put("traceUrl", traceUrl);
        }
    }

    @Override
    public double getMetricValue() {
        return info != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? info.getReason() : 0;
    }
}
