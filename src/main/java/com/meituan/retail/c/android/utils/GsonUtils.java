package com.meituan.retail.c.android.utils;

import com.google.gson.Gson;

/** The app's shared Gson, under the name the web handlers use. */
public final class GsonUtils {
    private GsonUtils() {
    }

    public static Gson getGson() {
        return GsonProvider.get();
    }
}
