/*
 * Null-tolerant helpers that treat a null collection or array as empty, either by testing for
 * emptiness or by substituting an immutable empty list or set.
 */
package com.meituan.retail.common.android.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class CollectionUtils {

    public static <T> boolean isEmpty(Collection<T> list) {
        return list == null || list.isEmpty();
    }

    public static <T> boolean isArrayEmpty(T[] list) {
        return list == null || list.length == 0;
    }

    public static boolean isNotEmpty(final Collection<?> objs) {
        return objs != null && !objs.isEmpty();
    }

    /**
     * Returns the caller's own list when it is non-null, so later changes to it show through; the
     * null fallback is immutable and rejects add calls.
     */
    public static <T> List<T> listOrEmpty(List<T> source) {
        if (source == null) {
            return Collections.emptyList();
        } else {
            return source;
        }
    }

    public static <T> Set<T> setOrEmpty(Set<T> source) {
        if (source == null) {
            return Collections.emptySet();
        } else {
            return source;
        }
    }
}
