/*
 * Fluent builder over a HashMap that skips entries with an empty or null key or a null value,
 * while addAll copies a whole map without filtering. The static builder methods create a fresh
 * instance, and build returns the internal map itself.
 */
package com.meituan.android.recce.offline;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final HashMap<String, Object> map = new HashMap<>();

    public static MapBuilder builder(final String key, final Object value) {
        return new MapBuilder().add(key, value);
    }

    public MapBuilder add(final String key, final Object value) {
        // TextUtils.isEmpty treats null and "" alike, so both kinds of key are dropped, as is any
        // null value.
        if (!TextUtils.isEmpty(key) && value != null) map.put(key, value);
        return this;
    }

    /**
     * Returns the live map, not a copy; later add calls on the same builder change a map already
     * returned.
     */
    public HashMap<String, Object> build() {
        return map;
    }

    public static MapBuilder builder(final Map<String, ?> map) {
        return new MapBuilder().addAll(map);
    }

    public HashMap<String, Object> build(final String key, final Object value) {
        return this.add(key, value).build();
    }

    public static MapBuilder builder() {
        return new MapBuilder();
    }

    public MapBuilder addAll(final Map<String, ?> map) {
        // No filtering here: empty keys and null values from the source map are kept; a null
        // source map is ignored.
        if (map != null) this.map.putAll(map);
        return this;
    }
}
