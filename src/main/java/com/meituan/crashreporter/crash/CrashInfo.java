/*
 * Holds one caught-exception report. The setters fill in its fields, and toJson maps them onto the
 * keys the collector reads, marking the report as a "java" crash. CrashUploader writes that JSON
 * as a pending file, and ReportManager2 later sends it.
 */
package com.meituan.crashreporter.crash;

import com.meituan.metrics.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One caught-exception report as the uploader sends it.
 */
public final class CrashInfo {
    public long crashTime;
    public String stackTrace;
    /**
     * Besides being the report's uuid, this also names the pending file that CrashUploader writes.
     */
    public String guid;
    public String appVersion;
    public String channel;
    public String pageTrack;
    public String options;
    public String deviceId;
    /**
     * Goes out under the key "deviceUuid", not "uuid".
     */
    public String uuid;
    public String userId;
    public String city;

    public void setCrashTime(long crashTime) {
        this.crashTime = crashTime;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPageTrack(String pageTrack) {
        this.pageTrack = pageTrack;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** crashTime goes out as "yyyy-MM-dd HH:mm:ss". */
    public JSONObject toJson() throws JSONException {
        // org.json drops a key whose value is null, so any field that was never set is missing
        // from the output rather than present as null.
        JSONObject json = new JSONObject();
        // The report's own id comes from guid, while the uuid field is the device's; swapping the
        // two would break the link between a report and its pending file.
        json.put("uuid", guid);
        // The fixed "java" type is what makes ReportManager2 pass isJavaCrash = true to the report
        // filter.
        json.put("crashType", "java");
        json.put("crashTime", TimeUtil.formatDateTime(crashTime));
        json.put("stackTrace", stackTrace);
        json.put("appVersion", appVersion);
        json.put("channel", channel);
        json.put("pageTrack", pageTrack);
        json.put("options", options);
        json.put("deviceId", deviceId);
        json.put("deviceUuid", uuid);
        json.put("userId", userId);
        json.put("city", city);
        return json;
    }
}
