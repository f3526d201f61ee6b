/*
 * Holds one shared Gson built with GsonBuilder defaults, reachable through the public field or
 * getGson.
 */
package com.sankuai.waimai.alita.platform.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonUtils2 {
    public static final Gson gson = new GsonBuilder().create();

    public static Gson getGson() {
        return gson;
    }
}
