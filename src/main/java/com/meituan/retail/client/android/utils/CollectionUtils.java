/*
 * Several methods are aliases: ensureList, nonNullList and toList all make the same nonNullList
 * call, while nullToEmpty and emptyIfNull each reach their own namesake in the delegate. Only the
 * two array checks are computed here.
 */
package com.meituan.retail.client.android.utils;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe collection helpers under this package's name; the work is
 * com.meituan.retail.c.android.utils.CollectionUtils'.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return com.meituan.retail.c.android.utils.CollectionUtils.isEmpty(collection);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        // Defined as the negation of isEmpty, so any change to what isEmpty counts as empty
        // carries over here.
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Object[] array) {
        // A null array and a zero-length one both count as empty; new Object[]{null} has length 1
        // and is not empty.
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static int size(Collection<?> collection) {
        return com.meituan.retail.c.android.utils.CollectionUtils.size(collection);
    }

    /** The list itself, or an empty list for null. */
    public static <T> List<T> ensureList(List<T> list) {
        return com.meituan.retail.c.android.utils.CollectionUtils.nonNullList(list);
    }

    public static <T> List<T> nonNullList(List<T> list) {
        return com.meituan.retail.c.android.utils.CollectionUtils.nonNullList(list);
    }

    public static <T> List<T> toList(List<T> list) {
        // Same call as ensureList and nonNullList, so the three give identical results.
        return com.meituan.retail.c.android.utils.CollectionUtils.nonNullList(list);
    }

    public static <T> List<T> nullToEmpty(List<T> list) {
        return com.meituan.retail.c.android.utils.CollectionUtils.nullToEmpty(list);
    }

    public static <T> List<T> emptyIfNull(List<T> list) {
        return com.meituan.retail.c.android.utils.CollectionUtils.emptyIfNull(list);
    }
}
