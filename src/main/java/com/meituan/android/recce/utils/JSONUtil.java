/*
 * Builds org.json objects through chained puts and parses JSON into a type with Gson, swallowing
 * errors in both.
 */
package com.meituan.android.recce.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

public final class JSONUtil {
    public static class Builder {
        private JSONObject object;

        public Builder() {
            object = new JSONObject();
        }

        /**
         * putOpt ignores a null key or value, and a rejected value such as NaN throws and is
         * swallowed, so the entry is silently dropped.
         */
        public Builder add(String key, Object value) {
            try {
                object.putOpt(key, value);
            } catch (Exception ignored) {
            }
            return this;
        }

        public JSONObject build() {
            return object;
        }

        public String stringBuild() {
            return object.toString();
        }
    }

    /**
     * Creates a new Gson for each call. Any parse failure returns null, which cannot be told apart
     * from a JSON null.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        try {
            return new Gson().fromJson(json, typeOfT);
        } catch (Exception ignored) {

        }
        return null;
    }
}
