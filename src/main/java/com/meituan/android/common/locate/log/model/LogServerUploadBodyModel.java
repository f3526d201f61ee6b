package com.meituan.android.common.locate.log.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The body the log server takes: the upload's content JSON under "content". */
public class LogServerUploadBodyModel {
    private final String content;

    public LogServerUploadBodyModel(String content) {
        this.content = content;
    }

    /** {"content": ...}, or null when it can't be written. */
    public String getJson() {
        try {
            return new JSONObject().put("content", content).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
