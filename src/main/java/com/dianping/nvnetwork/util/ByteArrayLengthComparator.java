/*
 * Orders byte arrays by length, shortest first; ByteArrayPool uses it to keep its size-sorted list
 * in order for binary search.
 */
package com.dianping.nvnetwork.util;

import java.util.Comparator;

public final class ByteArrayLengthComparator implements Comparator {
    public static final ByteArrayLengthComparator INSTANCE = new ByteArrayLengthComparator();

    @Override
    public final int compare(Object left, Object right) {
        byte[] leftArray = (byte[]) left;
        byte[] rightArray = (byte[]) right;
        // reading the field makes sure ByteArrayPool is initialized
        int zero = ByteArrayPool.ZERO;
        // Array lengths are never negative, so this subtraction cannot overflow.
        return leftArray.length - rightArray.length;
    }
}
