package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.ffp.FFPReportCallback;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;
import com.meituan.android.common.weaver.interfaces.WeaverEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A step of a native page's life ("nr:create", ...) as the activity hook records it: the page's
 * class, the intent's target and the time. Flagged as discarded, the rule queue drops it.
 */
public final class NativeCrashEvent implements WeaverEvent, FFPReportCallback {
    public final String type;
    public final String pageName;
    public final String target;
    public final long timestamp;
    public transient boolean discarded;
    public transient JSONObject watermark;

    public NativeCrashEvent(@NonNull String type, String pageName, String target, long timestamp) {
        this.type = type;
        this.pageName = pageName;
        this.target = target;
        this.timestamp = timestamp;
    }

    @NonNull
    public static NativeCrashEvent create(@NonNull String type, Activity activity, Intent intent) {
        String target = intent == null ? null
                : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
        return new NativeCrashEvent(type, activity == null ? null : activity.getClass().getName(), target, FFPUtils.now());
    }

    @NonNull
    @Override
    public String getType() {
        return type;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("page", pageName);
            json.put("target", target);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** The watermark snapshot taken when the event was recorded, or null. */
    @Override
    public JSONObject buildReport() {
        return watermark;
    }

    @Override
    public void onReport(JSONObject report) {
        watermark = report;
    }
}
