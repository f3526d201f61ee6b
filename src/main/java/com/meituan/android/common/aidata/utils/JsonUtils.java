package com.meituan.android.common.aidata.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON text to JSONObject. */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** Throws on text that is not a JSON object. */
    public static JSONObject toJSONObject(String json) throws JSONException {
        return new JSONObject(json);
    }

    /** The object, or the fallback for null text or text that is not a JSON object. */
    public static JSONObject toJSONObjectOrDefault(String json, JSONObject fallback) {
        if (json == null) {
            return fallback;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return fallback;
        }
    }
}
