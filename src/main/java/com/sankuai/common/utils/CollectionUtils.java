/*
 * Treats a null collection and an empty one alike, so callers need only one check.
 */
package com.sankuai.common.utils;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
