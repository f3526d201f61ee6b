/*
 * Null-tolerant helpers for emptiness checks on collections and maps, and for copying a list into
 * an array of a given element class.
 */
package com.meituan.android.recce.common.bridge.request.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    /**
     * Returns null for a null class and a zero-length array for a null or empty list. Otherwise
     * each slot holds the list element at the same index if it is an instance of clazz, else it
     * stays null. For example, [1, "a"] with Integer.class gives [1, null].
     */
    public static <T> T[] copyList(List<T> results, Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        if (isEmpty(results)) {
            //noinspection unchecked
            return (T[]) Array.newInstance(clazz, 0);
        }

        @SuppressWarnings("unchecked") T[] array = (T[]) Array.newInstance(clazz, results.size());
        for (int i = 0; i < array.length; ++i) {
            if (clazz.isInstance(results.get(i))) array[i] = results.get(i);
        }
        return array;
    }

    public static boolean isEmpty(Collection c) {
        return (c == null || c.isEmpty());
    }

    public static <K, V> boolean isEmpty(Map<K, V> m) {
        return m == null || m.isEmpty();
    }

    private CollectionUtils() {}
}
