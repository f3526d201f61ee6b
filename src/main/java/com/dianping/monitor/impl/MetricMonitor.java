/*
 * Collects named float sample lists and string tags and, at send time, turns them into one JSON
 * record for the shared MonitorUploader. send and report queue the record into its delayed batch,
 * while send with a callback posts it at once and reports the outcome to a MetricSendCallback.
 * Sending does not clear the maps, so a repeat send resends the same data.
 */
package com.dianping.monitor.impl;

import android.content.Context;

import com.dianping.monitor.MonitorUtils;
import com.dianping.monitor.metric.MetricSendCallback;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One metric report: named value lists and string tags, sent to the monitor server as one record
 * of the app id (MonitorUploader).
 */
public class MetricMonitor {
    protected final int appId;
    protected final Context context;
    protected final String unionId;
    /**
     * A repeated key replaces the earlier list. The list is kept as given, so changes made to it
     * before send show up in the record.
     */
    protected final Map<String, List<Float>> values = new LinkedHashMap<>();
    protected final Map<String, String> tags = new LinkedHashMap<>();

    public MetricMonitor(int appId, Context context) {
        this(appId, context, "");
    }

    public MetricMonitor(int appId, Context context, String unionId) {
        this.appId = appId;
        this.context = context;
        this.unionId = unionId == null ? "" : unionId;
    }

    public MetricMonitor addTag(String key, String value) {
        if (key != null) {
            // A null key is ignored, and a null value is stored as the empty string.
            tags.put(key, value == null ? "" : value);
        }
        return this;
    }

    public MetricMonitor addValues(String key, List<Float> valueList) {
        // Null or empty lists are dropped, so values holds only keys with at least one sample.
        if (key != null && valueList != null && !valueList.isEmpty()) {
            values.put(key, valueList);
        }
        return this;
    }

    /** Queues the metric for the next batch; a metric with no values is not sent. */
    public void send() {
        JSONObject record = toRecord();
        if (record != null) {
            MonitorUploader.INSTANCE.add(record);
        }
    }

    /** Sends the metric at once; the callback hears whether the server took it. */
    public void send(final MetricSendCallback callback) {
        JSONObject record = toRecord();
        // With no values there is nothing to send, so the callback fails at once without any
        // network call.
        if (record == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // The callback runs on the uploader's thread. On failure the uploader also queues the
        // record for its batch.
        MonitorUploader.INSTANCE.sendNow(record, ok -> {
            if (callback == null) {
                return;
            }
            if (ok) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        });
    }

    /** Same as {@link #send()}. */
    public void report() {
        send();
    }

    JSONObject toRecord() {
        if (values.isEmpty()) {
            return null;
        }
        JSONObject record = new JSONObject();
        try {
            record.put("kind", "metric");
            record.put("appId", appId);
            record.put("unionId", unionId);
            record.put("appVersion", MonitorUtils.getAppVersion(context));
            record.put("platform", "android");
            // The timestamp is taken when the record is built, that is at send, not when the
            // values were added.
            record.put("ts", System.currentTimeMillis());
            JSONObject metrics = new JSONObject();
            for (Map.Entry<String, List<Float>> entry : values.entrySet()) {
                JSONArray list = new JSONArray();
                for (Float value : entry.getValue()) {
                    // A null sample is written as 0, so [1.5, null] becomes [1.5, 0.0].
                    list.put(value == null ? 0D : value.doubleValue());
                }
                metrics.put(entry.getKey(), list);
            }
            record.put("metrics", metrics);
            record.put("tags", new JSONObject(tags));
        } catch (JSONException e) {
            return null;
        }
        return record;
    }
}
