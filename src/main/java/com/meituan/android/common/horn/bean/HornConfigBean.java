/*
 * Holds a config's key and version. The constructor also parses the value text as a JSON object
 * mapping string keys to JsonElement values.
 */
package com.meituan.android.common.horn.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

public final class HornConfigBean {
    public final static Gson GSON = new Gson();

    /** Guards the hand-over of a changed config to its listener. */
    public static final Object LOCK = new Object();
    /**
     * The anonymous TypeToken subclass keeps the generic Map<String, JsonElement> type at runtime,
     * which a plain Map.class would lose.
     */
    public final static Type MAP_TYPE = new TypeToken<Map<String, JsonElement>>() {
    }.getType();
    public final String key;  // 参数名
    public final long version;  // 版本号

    public HornConfigBean(String key, String value, long version) {
        this.key = key;
        this.version = version;

        Map<String, JsonElement> valueMap;
        // Malformed JSON becomes an empty map instead of letting JsonSyntaxException escape the
        // constructor.
        try {
            valueMap = GSON.fromJson(value, MAP_TYPE);
        } catch (JsonSyntaxException e) {
            valueMap = Collections.emptyMap();
        }

        // Gson returns null rather than throwing for null input, so that case also falls back to
        // an empty map.
        if (valueMap == null) {
            valueMap = Collections.emptyMap();
        }
    }

    public final String getKey() {
        return key;
    }

    public final long getVersion() {
        return version;
    }
}
