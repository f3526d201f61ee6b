/*
 * Holds a single Gson with default settings, created when the class loads and returned by both
 * getters.
 */
package com.meituan.retail.c.android.utils;

import com.google.gson.Gson;

/** The retail pages' shared Gson. */
public final class GsonProvider {
    private static final Gson GSON = new Gson();

    private GsonProvider() {
    }

    public static Gson get() {
        return GSON;
    }

    public static Gson getGson() {
        return GSON;
    }
}
