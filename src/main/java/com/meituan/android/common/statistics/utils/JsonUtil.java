/*
 * JSON helpers for the statistics code: a guarded string put, and conversion from org.json objects
 * to plain Java maps and lists and back to text.
 */
package com.meituan.android.common.statistics.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JsonUtil {
    private JsonUtil() {
    }

    public static void putStringIfNotEmpty(JSONObject json, String key, String value) {
        // A null object, an empty key or an empty value writes nothing, so any existing entry
        // under that key stays.
        if (json == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /** The object's entries, nested objects as maps and arrays as lists. */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value goes through toValue, so nesting of any depth is converted:
            // {"a":[1,{"b":null}]} becomes a map from a to the list [1, map of b to null].
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSON null becomes Java null; strings, numbers and booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    public static String mapToJSONString(Map<String, ?> map) {
        // A null map gives null, not "{}".
        return map == null ? null : new JSONObject(map).toString();
    }
}
