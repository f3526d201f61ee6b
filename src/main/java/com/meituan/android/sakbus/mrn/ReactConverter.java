package com.meituan.android.sakbus.mrn;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

/** Turns the bridge's readable arrays and maps into plain Java values for the services. */
public final class ReactConverter {
    private ReactConverter() {
    }

    public static Object[] toObjectArray(ReadableArray array) {
        return array == null ? new Object[0] : array.toArrayList().toArray();
    }

    public static Map<String, Object> toMap(ReadableMap map) {
        return map == null ? new HashMap<String, Object>() : map.toHashMap();
    }
}
