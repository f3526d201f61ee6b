package com.meituan.android.common.locate.util;

import com.google.gson.Gson;

/**
 * One Gson shared by the locate SDK (Gson is thread-safe).
 */
public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
