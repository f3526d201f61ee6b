/*
 * Gson is thread-safe, so one instance built at class load serves every caller.
 */
package com.meituan.android.common.aidata.utils;

import com.google.gson.Gson;

/** The engine's shared Gson. */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
