/*
 * Holds one upload task's settings, file paths, state and retry count, and converts it to a
 * JSONObject and back under the same keys. isValid tells whether a read-back task has the id and
 * date it needs.
 */
package com.dianping.networklog;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An upload UploadTaskStore keeps (in its preferences, as JSON) until it succeeds, so that
 * InitTask can send it again at the next start.
 */
public final class PendingLog {

    public enum UploadState {
        NONE, UPLOAD_ING, UPLOAD_SUCCESS, UPLOAD_FAIL
    }

    public String taskId;
    public String sendDate;
    public String source;
    public boolean isMustWifi;
    public int maxFileSize;
    public int logType;
    public boolean force;
    public List<String> filePaths = new ArrayList<>();
    /**
     * A new task starts as NONE, which fromJson also uses when no state is stored.
     */
    public UploadState state = UploadState.NONE;
    public int retryCount;

    public boolean isValid() {
        return !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(sendDate);
    }

    public static JSONObject toJson(PendingLog log) {
        try {
            JSONObject json = new JSONObject();
            json.put("taskId", log.taskId);
            json.put("sendDate", log.sendDate);
            json.put("source", log.source);
            json.put("isMustWifi", log.isMustWifi);
            json.put("maxFileSize", log.maxFileSize);
            json.put("logType", log.logType);
            json.put("force", log.force);
            json.put("filePaths", new JSONArray(log.filePaths));
            json.put("state", log.state.name());
            json.put("retryCount", log.retryCount);
            return json;
        } catch (JSONException e) {
            // Returns null on a JSON error, so callers must check for null before storing.
            return null;
        }
    }

    public static PendingLog fromJson(JSONObject json) throws JSONException {
        PendingLog log = new PendingLog();
        // put drops a key whose value is null, so a null field comes back as null here through the
        // null fallback.
        log.taskId = json.optString("taskId", null);
        log.sendDate = json.optString("sendDate", null);
        log.source = json.optString("source", null);
        // Missing flags and numbers read back as false and 0.
        log.isMustWifi = json.optBoolean("isMustWifi");
        log.maxFileSize = json.optInt("maxFileSize");
        log.logType = json.optInt("logType");
        log.force = json.optBoolean("force");
        JSONArray paths = json.optJSONArray("filePaths");
        if (paths != null) {
            for (int i = 0; i < paths.length(); i++) {
                log.filePaths.add(paths.getString(i));
            }
        }
        // A stored name that matches none of the four constants makes valueOf throw
        // IllegalArgumentException.
        log.state = UploadState.valueOf(json.optString("state", UploadState.NONE.name()));
        log.retryCount = json.optInt("retryCount");
        return log;
    }
}
