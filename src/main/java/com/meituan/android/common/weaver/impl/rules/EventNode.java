/*
 * Holds the state that steps attach to an event until it is finished: the previous and next
 * events, an extras map, a JSON object of step data split into business, container and SDK
 * sections, and a route map. Each attach method looks up its section in ffpData and passes it to
 * mergeStep, which only adds new keys, and mergeExtras does the same for extras. Every writer
 * synchronizes on the node. Once finish has run, every merge is ignored, so setStartTime must be
 * called before finish for the attach cost to be recorded.
 */
package com.meituan.android.common.weaver.impl.rules;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class EventNode {

    /** 上一个事件 */
    public WeaverEvent prev;

    /** 下一个事件 */
    public WeaverEvent next;

    /** 事件的额外属性 */
    public Map<String, Object> extras;

    /**
     * Route data passed to the constructor as routeField; may be null.
     */
    @Nullable
    public Map<String, Object> cachedData;

    /** ffp 步骤数据 */
    public JSONObject ffpData;

    /** 时间戳 */
    public long timestamp;

    /**
     * Set by finish; after that mergeStep and mergeExtras return at once.
     */
    public boolean finished;
    /**
     * Start of attaching, on the same clock as System.currentTimeMillis; zero means finish records
     * no cost.
     */
    public long startTime;

    public EventNode(WeaverEvent prev, WeaverEvent next,
              Map<String, Object> extras,
              JSONObject ffpData,
              long timestamp,
              @Nullable Map<String, Object> routeField) {
        this.prev = prev;
        this.next = next;
        this.extras = extras;
        this.ffpData = ffpData;
        this.timestamp = timestamp;
        this.cachedData = routeField;
    }

    public synchronized void attachBizStep(Map<String, Object> map) {
        if (this.ffpData == null) {
            return;
        }
        // optJSONObject returns null when the section is absent or not an object, and mergeStep
        // then does nothing.
        JSONObject jsonObject = this.ffpData.optJSONObject("ffp_biz_step");
        this.mergeStep(jsonObject, map);
    }

    public synchronized void attachContainerStep(Map<String, Object> map) {
        if (this.ffpData == null) {
            return;
        }
        JSONObject jsonObject = this.ffpData.optJSONObject("ffp_container_step");
        this.mergeStep(jsonObject, map);
    }

    /**
     * Existing data wins: a key reaches FFPUtils.putSafely only if it is non-empty, its value is
     * non-null and the target does not already hold a JSON object under it.
     */
    public synchronized void mergeStep(JSONObject jsonObject, Map<String, Object> map) {
        if (finished) {
            return;
        }
        if (jsonObject == null || map == null || map.isEmpty()) {
            return;
        }
        Set<Map.Entry<String, Object>> entries = map.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            if (entry == null) {
                continue;
            }

            String key = entry.getKey();
            Object value = entry.getValue();
            if (!TextUtils.isEmpty(key)
                    && value != null
                    && jsonObject.optJSONObject(key) == null) {
                FFPUtils.putSafely(jsonObject, key, value);
            }
        }
    }

    public synchronized void attachSdkStep(Map<String, Object> map) {
        if (this.ffpData == null) {
            return;
        }
        JSONObject jsonObject = this.ffpData.optJSONObject("ffp_sdk_step");
        this.mergeStep(jsonObject, map);
    }

    public synchronized void mergeExtras(Map<String, Object> map) {
        if (finished) {
            return;
        }
        if (map == null || map.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // First value wins: a key already in extras, even one mapped to null, is not replaced.
            if (this.extras.containsKey(entry.getKey())) {
                continue;
            }
            this.extras.put(entry.getKey(), entry.getValue());
        }
    }

    public synchronized void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public synchronized void finish() {
        this.finished = true;
        if (startTime > 0) {
            // E.g. a startTime of 1000 and a current time of 1350 store 350 under
            // ffp_attach_data_cost.
            this.extras.put("ffp_attach_data_cost", System.currentTimeMillis() - startTime);
        }
    }

    public final Map<String, Object> getCachedData() {
        return cachedData;
    }

    public final String getFfpDataString() {
        String ffpDataString = "";
        try {
            // Serialization errors are swallowed, so callers get an empty string instead of an
            // exception.
            if (this.ffpData != null) {
                ffpDataString = this.ffpData.toString();
            }
        } catch (Throwable unused) {
            // 忽略异常，返回空字符串
        }
        return ffpDataString;
    }

    public final WeaverEvent getNext() {
        return next;
    }

    public final WeaverEvent getPrev() {
        return prev;
    }

    public final synchronized Map<String, Object> getExtras() {
        return extras;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
