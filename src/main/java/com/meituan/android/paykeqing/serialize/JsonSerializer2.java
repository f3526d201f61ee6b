package com.meituan.android.paykeqing.serialize;

import com.google.gson.Gson;

/** The one Gson of the config pull: it turns requests, responses and stored contents into JSON and back. */
public final class JsonSerializer2 {
    private static final Gson GSON = new Gson();

    private JsonSerializer2() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
