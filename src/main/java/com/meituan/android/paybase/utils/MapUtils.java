package com.meituan.android.paybase.utils;

import java.util.Map;

/** Map helpers of the pay modules. */
public final class MapUtils {

    private MapUtils() {
    }

    /** True for a null or empty map. */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
