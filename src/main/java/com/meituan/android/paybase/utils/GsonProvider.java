package com.meituan.android.paybase.utils;

import com.google.gson.Gson;

/**
 * The Gson instance that the pay code shares for parsing configs and results.
 */
public final class GsonProvider {
    private static final Gson GSON = new Gson();

    private GsonProvider() {
    }

    public static Gson getInstance() {
        return GSON;
    }

    public static Gson get() {
        return GSON;
    }

    public static Gson getGson() {
        return GSON;
    }
}
