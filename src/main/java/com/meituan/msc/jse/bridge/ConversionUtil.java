package com.meituan.msc.jse.bridge;

import com.google.gson.Gson;
import com.meituan.msc.common.utils.GsonUtils2;

/**
 * Turns Java values into the JSON text and trees that are handed to the app's scripts.
 */
public final class ConversionUtil {

    private ConversionUtil() {
    }

    public static Gson getGson() {
        return GsonUtils2.GSON;
    }

    public static String toJsonString(Object value) {
        return getGson().toJson(value);
    }
}
