/*
 * Turns possibly null collections, arrays and maps into something a caller can read without a null
 * check. The emptiness and size checks count null as empty. The list, set and map helpers return
 * the argument itself when it is non-null, and otherwise the shared empty collection from
 * Collections. Every list-returning alias ends in nonNullList, so a change there reaches all of
 * them.
 */
package com.meituan.retail.c.android.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Null-safe collection helpers of the retail models: a null collection reads as an empty one.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** The shrunk name of isEmpty. */
    public static boolean a(Collection<?> collection) {
        return isEmpty(collection);
    }

    /**
     * Gives 0 for null, in step with isEmpty(null) being true.
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static <T> List<T> nonNullList(List<T> list) {
        // A non-null list comes back as the same object, so changes to it show in the caller's
        // list. For null the result is Collections.emptyList(), which is immutable: adding to it
        // throws UnsupportedOperationException.
        return list == null ? Collections.<T>emptyList() : list;
    }

    public static <T> List<T> nullToEmpty(List<T> list) {
        return nonNullList(list);
    }

    public static <T> Set<T> nullToEmpty(Set<T> set) {
        // A Set goes to emptySetIfNull, so the result stays a Set.
        return emptySetIfNull(set);
    }

    public static <T> List<T> safeList(List<T> list) {
        return nonNullList(list);
    }

    public static <T> List<T> nonNull(List<T> list) {
        return nonNullList(list);
    }

    public static <K, V> Map<K, V> nonNull(Map<K, V> map) {
        // Overload resolution by static type sends a Map argument here rather than to the List
        // version.
        return nonNullMap(map);
    }

    public static <T> List<T> emptyListIfNull(List<T> list) {
        return nonNullList(list);
    }

    public static <T> List<T> emptyIfNull(List<T> list) {
        return nonNullList(list);
    }

    public static <T> Set<T> emptySetIfNull(Set<T> set) {
        return set == null ? Collections.<T>emptySet() : set;
    }

    public static <K, V> Map<K, V> nonNullMap(Map<K, V> map) {
        return map == null ? Collections.<K, V>emptyMap() : map;
    }
}
