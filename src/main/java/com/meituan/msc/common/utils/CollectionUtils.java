/*
 * Small null-tolerant collection helpers for joining collections, printing them, building sets and
 * testing lists for emptiness.
 */
package com.meituan.msc.common.utils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CollectionUtils {

    @SafeVarargs
    public static <T> List<T> concat(Collection<T>... collections) {
        List<T> list = new ArrayList<>();
        for (Collection<T> collection : collections) {
            if (collection != null) {
                list.addAll(collection);
            }
        }
        return list;
    }

    /**
     * Gives "null" for a null collection, "{}" for an empty one and "{x, y}" otherwise; each
     * item's toString is called, so items must not be null.
     */
    public static <T> String collectionToString(@Nullable Collection<T> array) {
        if (array == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        boolean hasItem = false;
        for (T item : array) {
            if (hasItem) {
                sb.append(", ");
            } else {
                hasItem = true;
            }
            sb.append(item.toString());
        }
        sb.append("}");
        return sb.toString();
    }
    @SafeVarargs
    public static <T> Set<T> toSet(T... values) {
        return new HashSet<T>(Arrays.asList(values));
    }

    public static <T> boolean isEmpty(List<T> futures) {
        return futures == null || futures.isEmpty();
    }
}
