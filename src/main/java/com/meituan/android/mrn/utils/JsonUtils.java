/*
 * Converts between JSON and the values that cross the React Native bridge. Gson handles text and
 * objects, ReadableMap and ReadableArray become Java collections, and org.json trees become
 * WritableMap and WritableArray by recursing into nested objects and arrays. toList and toMap turn
 * a null input into an empty mutable collection.
 */
package com.meituan.android.mrn.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Turns the maps and arrays that come from JS into plain Java values. */
public final class JsonUtils {
    /**
     * One shared Gson, also handed out by getGson; a Gson instance can be used from several
     * threads.
     */
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    /** The value as JSON; null gives "null". */
    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** The JSON read as that type; null for null or malformed text. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Catching JsonParseException also covers its subclass JsonSyntaxException, which Gson
            // throws for malformed text.
            return GSON.fromJson(json, type);
        } catch (com.google.gson.JsonParseException e) {
            return null;
        }
    }

    public static List<Object> toList(ReadableArray array) {
        return array == null ? new ArrayList<>() : array.toArrayList();
    }

    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> toMap(ReadableMap map) {
        // The cast is unchecked: T is whatever the caller names, and a wrong choice only fails
        // where a value is used.
        return map == null ? new HashMap<>() : (Map<String, T>) map.toHashMap();
    }

    /** A JSON object as a map that can go to JS; nested objects and arrays are converted too. */
    public static WritableMap toWritableMap(JSONObject object) throws JSONException {
        WritableMap map = Arguments.createMap();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // get never yields Java null here; a JSON null comes back as JSONObject.NULL and is
            // handled below.
            Object value = object.get(key);
            if (value instanceof JSONObject) {
                map.putMap(key, toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                map.putNull(key);
            } else {
                // Anything else, which in parsed JSON is a String, goes as its toString text.
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    /** A JSON array as an array that can go to JS; nested objects and arrays are converted too. */
    public static WritableArray toWritableArray(JSONArray array) throws JSONException {
        WritableArray result = Arguments.createArray();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONObject) {
                result.pushMap(toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                result.pushArray(toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                result.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                result.pushInt((Integer) value);
            } else if (value instanceof Number) {
                result.pushDouble(((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                result.pushNull();
            } else {
                result.pushString(value.toString());
            }
        }
        return result;
    }
}
