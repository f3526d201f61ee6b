package com.meituan.android.neohybrid.protocol.utils;

import com.google.gson.Gson;

/**
 * The one Gson instance the container's parsing and bridge code share.
 */
public final class GsonProvider {
    private static final Gson GSON = new Gson();

    private GsonProvider() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson get() {
        return GSON;
    }
}
