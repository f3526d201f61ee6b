package com.meituan.android.common.weaver.interfaces.ffp;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.WeaverEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A first-screen event of a page inside a container (msc, mrn, knb, or a native page reported
 * through its container): its top-level fields, and its tags (extras) such as "tType" (container
 * type), "pagePath", "appId", "fType" (finish result). Serialized as "f" (fields) and "e" (tags).
 */
public class ContainerEvent implements WeaverEvent, FFPReportCallback {
    /** Tag value marking a container's first page. */
    public static final int FLAG = 1;
    /** Read by the socket reader so this class is set up before events are parsed. */
    public static int initFlag = FLAG;

    public final String type;
    public long time;
    public final Map<String, Object> fields = new HashMap<>();
    public final Map<String, Object> extras = new HashMap<>();
    /** Whether this event is a key step of the page (its end), which settles discarded events. */
    public boolean keyStep;
    public transient boolean discarded;
    public transient JSONObject watermark;

    public ContainerEvent(@NonNull String type, long time) {
        this.type = type;
        this.time = time;
    }

    public final void put(String key, Object value) {
        fields.put(key, value);
    }

    public final Map<String, Object> getFields() {
        return fields;
    }

    public final Map<String, Object> getExtras() {
        return extras;
    }

    public final Map<String, Object> getExtra() {
        return extras;
    }

    public final Map<String, Object> getTags() {
        return extras;
    }

    public final void addTag(String key, Object value) {
        extras.put(key, value);
    }

    public final String getContainerType() {
        return (String) extras.get("tType");
    }

    public final String getContainerId() {
        Object id = extras.get("containerId");
        return id == null ? null : String.valueOf(id);
    }

    public final String getAppId() {
        Object id = extras.get("appId");
        return id == null ? null : String.valueOf(id);
    }

    public final String getPagePath() {
        Object path = extras.get("pagePath");
        return path == null ? null : String.valueOf(path);
    }

    public final boolean isKeyStep() {
        return keyStep;
    }

    public final long getTime() {
        return time;
    }

    @Override
    public final long getTimestamp() {
        return time;
    }

    @NonNull
    @Override
    public final String getType() {
        return type;
    }

    @NonNull
    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("f", FFPUtils.mapToJson(fields));
            json.put("e", FFPUtils.mapToJson(extras));
        } catch (JSONException ignored) {
        }
        return json;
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
}
