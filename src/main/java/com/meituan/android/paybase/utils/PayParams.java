/*
 * Wraps a Gson JsonObject of parameters that is built by adding non-empty string values or parsed
 * from a JSON string, and read back as strings, a flat string map or JSON text. The json field is
 * final and non-null after either constructor, since each assigns a JsonObject. Reads tolerate
 * missing keys: getString gives "" and isRefreshPage gives false.
 */
package com.meituan.android.paybase.utils;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PayParams {

    public final JsonObject json;

    public PayParams() {
        this.json = new JsonObject();
    }

    /**
     * The string is parsed by parseJson; a parse error or no string (null, "") leaves an empty
     * object. The lambda does what fingerprint's DelegateAdapter.wrapString(json).run() does: it
     * calls parseJson.
     */
    public PayParams(String json) {
        JsonObject parsed = ResultUtils.getSafely(() -> parseJson(json), new JsonObject()).getValue();
        // Gson returns null instead of throwing for a null or empty string, so this second
        // fallback is what keeps json non-null.
        this.json = parsed != null ? parsed : new JsonObject();
    }


    public static PayParams create() {
        return new PayParams();
    }

    /**
     * Parses with the adapter-equipped Gson and throws on malformed JSON (the constructor catches it).
     */
    public static JsonObject parseJson(String json) throws Throwable {
        return GsonUtils2.getGsonWithAdapter().fromJson(json, JsonObject.class);
    }

    public static PayParams fromJsonString(String json) {
        return new PayParams(json);
    }

    /** The parsed JSON holds at least one entry. */
    public final boolean isValid() {
        return json != null && json.size() > 0;
    }


    public final PayParams addParam(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            // An empty value leaves any earlier value for that key in place instead of overwriting
            // it with "".
            json.addProperty(key, value);
        }
        return this;
    }

    public final String getString(String key) {
        JsonElement jsonElement = json.get(key);
        if (jsonElement instanceof JsonPrimitive) {
            // Numbers and booleans come back as text, so 5 gives "5"; objects, arrays, JSON null
            // and missing keys all give "".
            return jsonElement.getAsString();
        }
        return "";
    }

    public final PayParams addParams(Map<String, String> map) {
        if (!CollectionUtils.isEmpty(map)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                this.addParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public final HashMap<String, String> toMap() {

        HashMap<String, String> map = new HashMap<>();
        Set<Map.Entry<String, JsonElement>> entries = json.entrySet();

        for (Map.Entry<String, JsonElement> entry : entries) {
            String key = entry.getKey();
            JsonElement jsonElement = entry.getValue();

            if (jsonElement == null
                    || jsonElement instanceof JsonNull) {
                continue;
            }

            // Nested values are kept as compact JSON text, so key "a" holding [1,2] maps to
            // "[1,2]"; JSON null entries are left out entirely.
            if (jsonElement instanceof JsonObject
                    || jsonElement instanceof JsonArray) {
                String value = jsonElement.toString();
                map.put(key, value);
            } else if (jsonElement instanceof JsonPrimitive) {
                String value = jsonElement.getAsString();
                map.put(key, value);
            }
        }

        return map;
    }


    public final boolean isRefreshPage() {

        JsonElement refreshElement = json.get("refresh_page");

        // Only a JSON boolean true counts; the string "true" gives false.
        return refreshElement instanceof JsonPrimitive
                && ((JsonPrimitive) refreshElement).isBoolean()
                && refreshElement.getAsBoolean();

    }

    public final String toJsonString() {

        // An empty object gives "" rather than "{}".
        if (CollectionUtils.isEmpty(json.entrySet())) {
            return "";
        }

        return json.toString();
    }


}
