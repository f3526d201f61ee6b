package com.meituan.android.common.locate.log.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The content of one log upload: the file's Base32 text. */
public class LogUploadContentModel {
    private final String data;

    public LogUploadContentModel(String data) {
        this.data = data;
    }

    /** {"data": ...}, or null when it can't be written. */
    public String getJson() {
        try {
            return new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
