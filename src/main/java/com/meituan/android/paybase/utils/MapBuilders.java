/*
 * Builds parameter maps through a chained builder whose put drops empty keys and null values, and
 * whose removeEmptyValues later strips null, empty or "null" string values. create returns a
 * builder of Object values, and createWith seeds one with a "cif" entry. The builder hands out its
 * own HashMap rather than a copy, so later puts change maps already returned.
 */
package com.meituan.android.paybase.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MapBuilders {

    /**
     * 允许构建多种类型的 value 的 map
     *
     * @param <T> Object 的子类
     */
    public final static class ParamsBuilder<T> {

        public final HashMap<String, T> map = new HashMap<>();

        public final ParamsBuilder<T> put(String key, T value) {
            if (!TextUtils.isEmpty(key) && value != null) {
                this.map.put(key, value);
            }
            return this;
        }

        /**
         * Unlike put, putAll copies entries without filtering, so null values and empty keys can
         * enter here; removeEmptyValues can clear the null values afterward.
         */
        public final ParamsBuilder<T> putAll(Map<String, T> params) {
            if (params != null) {
                this.map.putAll(params);
            }
            return this;
        }

        // 移除值为 null、空字符串或 "null" 的项
        public final HashMap<String, T> removeEmptyValues() {

            HashMap<String, T> params = this.map;

            if (CollectionUtils.isEmpty(params)) {
                return params;
            }

            Set<String> strings = params.keySet();
            Iterator<String> iterator = strings.iterator();

            // Entries are removed through the iterator, because removing from the map directly
            // while walking its key set would throw ConcurrentModificationException.
            while (iterator.hasNext()) {
                String key = iterator.next();
                T value = params.get(key);
                boolean removeFlag = false;
                if (value == null) {
                    removeFlag = true;
                } else if (value instanceof String) {
                    String strValue = (String) value;
                    // Non-string values are kept whatever they hold; strings such as "" or "NULL"
                    // are removed.
                    if (TextUtils.isEmpty(strValue) || "null".equalsIgnoreCase(strValue)) {
                        removeFlag = true;
                    }
                }

                if (removeFlag) {
                    iterator.remove();
                }
            }

            return params;
        }

        public final HashMap<String, T> getMap() {
            return this.map;
        }

    }
    public static ParamsBuilder<Object> create() {
        return new ParamsBuilder<Object>();
    }


    public static ParamsBuilder createWith(Object cif) {
        ParamsBuilder<Object> objectParamsBuilder = new ParamsBuilder<>();
        // A null cif is skipped by put, giving an empty builder.
        objectParamsBuilder.put("cif", cif);
        return objectParamsBuilder;
    }

}
