package com.meituan.android.turbo;

import com.google.gson.Gson;

/** The JSON serializer the app's modules write objects with (gson underneath). */
public final class Turbo {

    private static final Gson GSON = new Gson();

    private Turbo() {
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
}
