package com.meituan.msc.common.utils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * JSON helpers of the container: objects to JSON text (Gson) and maps to JSONObjects.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** object as JSON text; null gives "null". */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** A JSONObject of the one entry key: value. */
    public static JSONObject keyValueJson(String key, Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // A null key can't be put: the object stays empty.
        }
        return json;
    }

    /** A JSONObject of the map's entries; null gives an empty object. */
    public static JSONObject mapToJson(Map<?, ?> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                try {
                    json.put(String.valueOf(entry.getKey()), JSONObject.wrap(entry.getValue()));
                } catch (JSONException e) {
                    // A value JSON can't hold (NaN) is left out.
                }
            }
        }
        return json;
    }

    /** Same as mapToJson. */
    public static JSONObject toJSONObject(Map<?, ?> map) {
        return mapToJson(map);
    }
}
