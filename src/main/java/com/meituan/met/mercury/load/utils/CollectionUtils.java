/*
 * Treats null and empty alike, so callers need no separate null check.
 */
package com.meituan.met.mercury.load.utils;

import java.util.Collection;
import java.util.Map;

/** Null-safe emptiness checks. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A separate overload because Map is not a Collection.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
