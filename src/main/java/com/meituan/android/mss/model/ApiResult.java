/*
 * Reads a JSON byte array into a success flag. On success it also reads data.originalLink, empty
 * if absent; on failure it reads error.type, "unknown" if absent.
 */
package com.meituan.android.mss.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiResult {

    public String originalLink;
    public boolean success;
    public String errorType;

    public static ApiResult parse(byte[] bytes) {
        ApiResult apiResult = new ApiResult();
        String json = new String(bytes);
        // Malformed JSON, or a missing data or error object, throws JSONException, which is
        // printed; the partly filled result is still returned, never null.
        try {
            JSONObject object = new JSONObject(json);
            // A missing success key counts as failure, so the error object is then required.
            boolean success = object.optBoolean("success", false);
            apiResult.success = success;
            if (success) {
                apiResult.originalLink = object.getJSONObject("data").optString("originalLink", "");
            } else {
                JSONObject error = object.getJSONObject("error");
                apiResult.errorType = error.optString("type", "unknown");
                error.optString("message", "unknown");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apiResult;
    }
}
