package com.meituan.android.neohybrid.protocol.utils;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON conversions of the framework's reports.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /** The object's members as a map (nested objects become maps, numbers doubles); empty for null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> toMap(JsonObject json) {
        if (json == null) {
            return new HashMap<>();
        }
        Map<String, Object> map = GsonProvider.getGson().fromJson(json, Map.class);
        return map == null ? new HashMap<>() : map;
    }

    public static String toJson(Object value) {
        return GsonProvider.getGson().toJson(value);
    }
}
