/*
 * Formatting and filtering helpers for the feature layer. They turn arbitrary values and
 * exceptions into log-friendly strings, and cut a cache-result map down to the one key a feature
 * request asks for; every method is static and keeps no state.
 */
package com.meituan.android.common.aidata.feature.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.cache.result.CacheResult;
import com.meituan.android.common.aidata.feature.FeatureRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class DataFormatUtils {

    /**
     * Lists render as bracketed elements separated by comma and space, each in its string form, so
     * a list of 1 and null gives "[1, null]"; a null or unhandled value gives "null".
     */
    public static String toDisplayString(@Nullable Object obj) {
        String displayStr = "null";
        if (obj instanceof List) {
            List list = (List) obj;
            if (list != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("[");
                boolean isFirst = true;
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (isFirst) {
                        stringBuilder.append(next);
                        isFirst = false;
                    } else {
                        stringBuilder.append(", ");
                        stringBuilder.append(next);
                    }
                }
                stringBuilder.append("]");
                displayStr = stringBuilder.toString();
            }
        } else if (obj instanceof Map) {
            try {
                // If the map cannot be turned into a JSONObject, the exception is swallowed and
                // the result stays "null".
                displayStr = new JSONObject((Map) obj).toString();
            } catch (Exception e) {
            }
        } else if (obj != null) {
            displayStr = obj.toString();
        }
        return displayStr;
    }

    /**
     * Returns null when either argument is null or the request key is empty, and otherwise a new
     * map with exactly one entry. With key "a" on {a:[x], b:[y]} the result is {a:[x]}; with key
     * "c" it is {c:null}, because a missing key still produces an entry.
     */
    @Nullable
    public static Map<String, List<CacheResult>> filterByKey(@Nullable Map<String, List<CacheResult>> map, @Nullable FeatureRequest request) {
        Map<String, List<CacheResult>> result = null;
        if (request != null && map != null) {
            result = new HashMap<>();
            if (TextUtils.isEmpty(request.key)) {
                return null;
            }
            try {
                result.put(request.key, map.get(request.key));
            } catch (Exception ignore) {

            }
        }
        return result;
    }

    public static String exceptionToString(@Nullable Exception exception) {
        return exception == null ? "null" : exception.toString();
    }
}
