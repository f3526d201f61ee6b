/*
 * Lazily creates one GsonHolder, and on the first getGson call one Gson that serializes long
 * values as JSON strings, so 5L becomes "5". Later calls return the cached Gson.
 */
package com.meituan.android.mtc.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;

public final class GsonHolder {
    public static GsonHolder instance;

    public final GsonBuilder builder;

    public Gson gson;

    public GsonHolder() {
        builder = new GsonBuilder();
    }

    public static synchronized GsonHolder getInstance() {
        if (instance == null) {
            instance = new GsonHolder();
        }
        return instance;
    }

    public final Gson getGson() {
        if (gson == null) {
            gson = builder.setLongSerializationPolicy(LongSerializationPolicy.STRING).create();
        }

        return gson;
    }
}
