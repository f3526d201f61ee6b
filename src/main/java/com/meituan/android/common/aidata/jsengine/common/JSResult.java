/*
 * Parses a JS task's JSON reply once in the constructor into code, message and data, keeping the
 * raw text as well. Text that fails to parse leaves code at -1, so isSuccess is false. The three
 * durations are not read from the JSON; the caller fills them in through the setters.
 */
package com.meituan.android.common.aidata.jsengine.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result a JS task reports, as JSON: {"code":0,"message":"...","data":...}. Code 0 is
 * success; text that is not JSON is a failure.
 */
public final class JSResult {
    public final String json;
    /**
     * -1 remains whenever parsing fails or the object has no usable code key, so only an explicit
     * 0 counts as success.
     */
    public int code = -1;
    public String message;
    public Object data;
    public long resultDuration;
    public long scheduleDuration;
    public long processDuration;

    public JSResult(String json) {
        this.json = json;
        try {
            JSONObject object = new JSONObject(json);
            code = object.optInt("code", -1);
            message = object.optString("message", "");
            // data is null when the key is absent.
            data = object.opt("data");
        } catch (JSONException e) {
            // code stays -1 here and data stays null, so the result reads as a failure that
            // carries the parse error.
            message = "result is not JSON: " + e.getMessage();
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }

    public Object getValue() {
        return data;
    }

    public void setResultDuration(long resultDuration) {
        this.resultDuration = resultDuration;
    }

    public void setScheduleDuration(long scheduleDuration) {
        this.scheduleDuration = scheduleDuration;
    }

    public void setProcessDuration(long processDuration) {
        this.processDuration = processDuration;
    }
}
