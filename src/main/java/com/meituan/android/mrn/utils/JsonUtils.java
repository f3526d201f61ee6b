package com.meituan.android.mrn.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Turns the maps and arrays that come from JS into plain Java values. */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static List<Object> toList(ReadableArray array) {
        return array == null ? new ArrayList<>() : array.toArrayList();
    }

    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> toMap(ReadableMap map) {
        return map == null ? new HashMap<>() : (Map<String, T>) map.toHashMap();
    }
}
