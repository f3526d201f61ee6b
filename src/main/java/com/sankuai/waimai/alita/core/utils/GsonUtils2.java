/*
 * Builds Gson instances. fromJsonToMap parses with a fresh builder that registers GsonTypeAdapter
 * for Map, so that adapter decides how values are converted; createGson returns a default Gson
 * with no custom adapters.
 */
package com.sankuai.waimai.alita.core.utils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public final class GsonUtils2 {

    /**
     * 解析失败时返回空 Map
     */
    public static Map<String, Object> fromJsonToMap(@NonNull String json) {
        Map<String, Object> map = null;
        try {
            map = new GsonBuilder()
                    .registerTypeAdapter(Map.class, new GsonTypeAdapter())
                    .create()
                    .fromJson(json, Map.class);
        } catch (Exception e) {
            map = new HashMap<>();
        }
        return map;
    }

    public static Gson createGson() {
        return new GsonBuilder()
                .create();
    }
}
