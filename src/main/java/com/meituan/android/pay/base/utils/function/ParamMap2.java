/*
 * Builds parameter maps over a HashMap whose put skips empty keys and null values without error
 * and returns this for chaining. ParamMapBuilder starts from a filtered copy of a source map.
 * Unlike plain put, it keeps keys with null values by storing 0 or "" in their place. getMap and
 * toMap hand out the live map, so later puts show in it.
 */
package com.meituan.android.pay.base.utils.function;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class ParamMap2<T> {

    public final HashMap<String, T> map = new HashMap<>();

    public static <T> ParamMap2<T> copyOf(Map<String, T> source) {
        ParamMap2<T> result = new ParamMap2<>();
        // A null source yields an empty map. Copying goes through put, so source entries with
        // empty keys or null values are dropped.
        if (source != null) {
            for (Map.Entry<String, T> entry : source.entrySet()) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public final ParamMap2<T> put(String key, T value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            map.put(key, value);
        }
        return this;
    }

    public static ParamMap2.ParamMapBuilder newParams() {
        return new ParamMap2.ParamMapBuilder(null);
    }

    public static ParamMap2.ParamMapBuilder paramsOf(
            Map<String, Object> source) {
        return new ParamMap2.ParamMapBuilder(source);
    }

    public static ParamMap2<Object> create() {
        return new ParamMap2<>();
    }

    public final HashMap<String, T> getMap() {
        return map;
    }

    public final ParamMap2<T> remove(String key) {
        map.remove(key);
        return this;
    }

    public final static class ParamMapBuilder {

        public final ParamMap2<Object> map;

        public ParamMapBuilder(Map<String, Object> source) {
            this.map = ParamMap2.copyOf(source);
        }

        public final Map<String, Object> toMap() {
            return map.getMap();
        }

        public final ParamMapBuilder putNumber(String key, Number value) {
            // Example: putNumber("count", null) stores count=0, whereas put("count", null) would
            // store nothing; an empty key is still dropped.
            map.put(key, value == null ? Integer.valueOf(0) : value);
            return this;
        }

        public final ParamMap2.ParamMapBuilder putString(String key,
                                                         String value) {
            map.put(key, value == null ? "" : value);
            return this;
        }
    }
}
