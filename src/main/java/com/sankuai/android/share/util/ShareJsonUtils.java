package com.sankuai.android.share.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON helpers of the share module.
 */
public final class ShareJsonUtils {
    private static final Gson GSON = new Gson();

    private ShareJsonUtils() {
    }

    /** The object the JSON text describes, or null when it is empty or not valid for the type. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The int under the key; the fallback when it is missing or not a number. */
    public static int optInt(JSONObject json, String key, int fallback) {
        if (json == null) {
            return fallback;
        }
        return json.optInt(key, fallback);
    }
}
