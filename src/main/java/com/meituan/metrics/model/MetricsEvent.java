package com.meituan.metrics.model;

import android.os.Process;

import com.meituan.metrics.util.TimeUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One metric the monitors collect: its type, value and page, the tags it is reported with, when
 * it was taken, and the session and process that took it.
 */
public abstract class MetricsEvent {
    public long ts = TimeUtil.currentTimeMillisSNTP();
    /** Where the sampling config of this metric came from ("local" or "remote"). */
    public String configFrom;
    public Map<String, Object> optionTags;
    /** The raw data the metric was computed from, if kept. */
    public String raw;
    private String sid = "";
    private int pid = Process.myPid();

    /** An invalid event is not reported. */
    public boolean isValid() {
        return true;
    }

    public abstract String getEventType();

    /** The type the event is stored under locally; the report type unless a sampler names another. */
    public String getLocalEventType() {
        return getEventType();
    }

    public abstract void convertToJson(JSONObject jsonObject) throws JSONException;

    public abstract double getMetricValue();

    public String getPageName() {
        return "";
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
