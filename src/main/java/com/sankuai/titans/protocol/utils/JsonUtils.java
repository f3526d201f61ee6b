package com.sankuai.titans.protocol.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson for the container's configs: fields marked transient or static are left out.
 */
public final class JsonUtils {

    private static final Gson EXCLUDE_GSON = new GsonBuilder().disableHtmlEscaping().create();

    private JsonUtils() {
    }

    public static Gson getExcludeGson() {
        return EXCLUDE_GSON;
    }
}
