/*
 * Builds one performance entry as a JSON object through chained setters, each writing one key and
 * returning this. setStartTime keeps the start in a field as well as in the JSON, and setEndTime
 * derives duration from that field. Call setStartTime first, or duration equals endTime. A failing
 * put is printed, or logged for the preload state, and the chain continues.
 */
package com.meituan.msc.modules.reporter.preformance;

import com.alipay.sdk.deviceid.c_2;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class PerformanceData extends JSONObject {
    /**
     * Copy of the startTime key, read only by setEndTime; it stays 0 until setStartTime runs.
     */
    public long startTime;

    public final PerformanceData setEndTime(long endTime) {
        try {
            put("endTime", endTime);
            // For example, startTime 1000 and endTime 1250 put duration 250 next to endTime.
            put("duration", endTime - this.startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PerformanceData setEntryType(String entryType) {
        try {
            put("entryType", entryType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PerformanceData setHostAppAttachTime() {
        try {
            put("hostAppAttachTime", c_2.O());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PerformanceData setName(String name) {
        try {
            put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PerformanceData setNavigationStart(long navigationStart) {
        try {
            put("navigationStart", navigationStart);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PerformanceData setNavigationType(String navigationType) {
        try {
            put("navigationType", navigationType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PerformanceData setPageId(int pageId) {
        try {
            put("pageId", pageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PerformanceData setPath(String path) {
        try {
            put("path", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PerformanceData setStartTime(long startTime) {
        // The field is set before the put, so setEndTime can use it even if the JSON write fails.
        this.startTime = startTime;
        try {
            put("startTime", startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PerformanceData setWebViewPreloadState(String state) {
        try {
            // The key is spelled webviewPreloadState, with a lower-case v.
            put("webviewPreloadState", state);
        } catch (JSONException e) {
            // Unlike the other setters, a failure here goes to MSCLogger with this method's tag
            // instead of a printed stack trace.
            MSCLogger.logException("PerformanceData", e, "addWebViewPreloadState");
        }
        return this;
    }
}
