/*
 * Tests a map for emptiness; a null map throws NullPointerException instead of counting as empty.
 */
package com.meituan.android.pay.base.utils.function;

import java.util.Map;

public final class MapUtils {

    public static <K, V> boolean isEmptyMap(Map<K, V> map) {
        return map.isEmpty();
    }
}
