package com.meituan.android.mrn.utils;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** JSON text and JSON values as the maps and arrays that go to JS (JsonUtils does the converting). */
public final class JsonConvertUtils {

    private JsonConvertUtils() {
    }

    public static JSONObject parseJsonObject(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static WritableMap toWritableMap(JSONObject object) throws JSONException {
        return JsonUtils.toWritableMap(object);
    }

    public static WritableArray toWritableArray(JSONArray array) throws JSONException {
        return JsonUtils.toWritableArray(array);
    }
}
