/*
 * Copies an int array into a new mutable list of boxed values in the same order; a null array
 * gives an empty list.
 */
package com.sankuai.xm.base.util;

import java.util.ArrayList;
import java.util.List;

/** Array helpers of the IM kit. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static List<Integer> asList(int[] values) {
        // Sized to the array up front, so the adds never grow the list.
        List<Integer> list = new ArrayList<>(values == null ? 0 : values.length);
        if (values != null) {
            for (int value : values) {
                list.add(value);
            }
        }
        return list;
    }
}
