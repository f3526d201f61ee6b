/*
 * Holds two shared Gson instances: a plain one, and one that parses the Map<String, Object> type
 * described by mapTypeToken through FixedNumberParseAdapter.
 */
package com.meituan.android.paybase.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class GsonUtils2 {

    /**
     * Both instances are created together when GsonHolder is first used, for example by the first
     * getGson or getGsonWithAdapter call.
     */
    public static final class GsonHolder {
        public static final Gson gson = new Gson();
        public static final Gson gsonWithAdapter = new GsonBuilder()
                .registerTypeAdapter(mapTypeToken.getType(), new FixedNumberParseAdapter())
                .create();
    }

    public static final TypeToken<Map<String, Object>> mapTypeToken = new TypeToken<Map<String, Object>>() {};

    public static Gson getGson() {
        return GsonHolder.gson;
    }

    public static Gson getGsonWithAdapter() {
        return GsonHolder.gsonWithAdapter;
    }

}
