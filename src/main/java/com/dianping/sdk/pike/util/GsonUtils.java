package com.dianping.sdk.pike.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON of the Pike packets: every field, or (toExposedJson) only the fields marked @Expose.
 */
public final class GsonUtils {
    private static final Gson GSON = new Gson();
    private static final Gson EXPOSED = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private GsonUtils() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static String toExposedJson(Object value) {
        return EXPOSED.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
