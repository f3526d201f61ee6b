/*
 * Gathers one native page's first-screen result into two maps and hands it on either as its own
 * "nt:ffp" event or, through toContainerEvent, as a container event. create stamps the time and
 * sets the page extras, then setters fill the attributes. The report callback stores the watermark
 * snapshot that buildReport later returns.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.meituan.android.common.weaver.interfaces.ffp.ContainerEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPReportCallback;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first-screen result of a native page: its attributes (match ratio, elapsed times, view
 * counts...) and its extras ("tType" native, "nPage", "fType" the finish result). Serialized as
 * "a" (attributes) and "e" (extras).
 */
public final class NativeTraceEvent implements WeaverEvent, FFPReportCallback {
    /**
     * Only getType returns this, while toContainerEvent tags its copy "ct:ffp" instead.
     */
    public static final String TYPE = "nt:ffp";

    /**
     * Not final, so setTimestamp can move the event's time after creation; toContainerEvent copies
     * whatever value it holds at conversion.
     */
    public long timestamp;
    public final Map<String, Object> attributes = new HashMap<>();
    public final Map<String, Object> extras = new HashMap<>();
    /**
     * Transient, so Java serialization skips it; toContainerEvent carries it over to the container
     * event.
     */
    public transient boolean discarded;
    public transient JSONObject watermark;

    public NativeTraceEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    /** An event of the activity's page, stamped now. */
    @NonNull
    public static NativeTraceEvent create(@NonNull Activity activity) {
        NativeTraceEvent event = new NativeTraceEvent(FFPUtils.now());
        event.putExtra("tType", "native");
        event.putExtra("nPage", activity.getClass().getName());
        return event;
    }

    public void put(String key, Object value) {
        attributes.put(key, value);
    }

    public void putInt(String key, int value) {
        attributes.put(key, value);
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    /**
     * The finish result goes into extras, not attributes, so it serializes under "e".
     */
    public void setFinishResult(String result) {
        extras.put("fType", result);
    }

    /**
     * Attribute keys below all start with "ffp_" and serialize under "a".
     */
    public void setElapsed(long elapsed) {
        attributes.put("ffp_elapsed", elapsed);
    }

    public void setElapsedAt(long elapsedAt) {
        attributes.put("ffp_elapsed_at", elapsedAt);
    }

    public void setMatchRatio(double ratio) {
        attributes.put("ffp_match_ratio", ratio);
    }

    public void setBottomMatched(boolean matched) {
        attributes.put("ffp_bottom_matched", matched);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** The same result as a container's event (for pages that are not activities): a key step. */
    @NonNull
    public ContainerEvent toContainerEvent() {
        // The container event takes the current time; attributes become its fields and extras its
        // extras.
        ContainerEvent event = new ContainerEvent("ct:ffp", timestamp);
        // putAll copies the entries, so keys added to this event afterwards do not reach the
        // container event.
        event.fields.putAll(attributes);
        event.extras.putAll(extras);
        // Always marked a key step, whatever this event held.
        event.keyStep = true;
        event.discarded = discarded;
        return event;
    }

    /** The watermark snapshot taken when the event was reported, or null. */
    @Override
    public JSONObject buildReport() {
        return watermark;
    }

    @Override
    public void onReport(JSONObject report) {
        watermark = report;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @NonNull
    @Override
    public String getType() {
        return TYPE;
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A JSONException is swallowed, which leaves only the keys put before it.
        try {
            json.put("a", FFPUtils.mapToJson(attributes));
            json.put("e", FFPUtils.mapToJson(extras));
        } catch (JSONException ignored) {
        }
        return json;
    }
}
