package com.sankuai.xm.base.util;

import java.util.Collection;

/**
 * Collection helpers of the IM SDK, and the two callback shapes its listener lists are walked with.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** Called with each listener of a list the SDK notifies. */
    public interface Visitor<T> {
        void visit(T item);
    }

    /** Called with each listener of an event the SDK dispatches. */
    public interface Callback<T> {
        void accept(T item);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The values in iteration order; null gives an empty array. */
    public static int[] toIntArray(Collection<? extends Number> values) {
        if (values == null) {
            return new int[0];
        }
        int[] result = new int[values.size()];
        int i = 0;
        for (Number value : values) {
            result[i++] = value.intValue();
        }
        return result;
    }
}
