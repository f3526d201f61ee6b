/*
 * Parses JSON with one shared lenient Gson and turns a null result, such as Gson gives for a null
 * input string, into a JsonSyntaxException, so callers get either a non-null value or an
 * exception.
 */
package com.meituan.msc.common.utils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public final class GsonUtils2 {

    public static final Gson GSON = new GsonBuilder().setLenient().create();

    @NonNull
    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        T result = GSON.fromJson(json, classOfT);
        if (result == null) {
            throw new JsonSyntaxException("result should not be null");
        }
        return result;
    }
}
