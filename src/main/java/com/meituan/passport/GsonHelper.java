/*
 * Keeps one shared instance that builds a Gson from its builder on first request and reuses it
 * afterwards.
 */
package com.meituan.passport;

import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class GsonHelper {
    public static GsonHelper instance;
    public Gson gson;
    public final GsonBuilder gsonBuilder = new GsonBuilder();

    public static synchronized GsonHelper getInstance() {
        if (instance == null) {
            instance = new GsonHelper();
        }
        return instance;
    }

    public final Gson getGson() {
        if (gson == null) {
            // Builder changes made after this first call no longer take effect.
            gson = gsonBuilder.create();
        }
        return gson;
    }
}
