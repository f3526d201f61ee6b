/*
 * Orders android.util.Pair objects by their first element compared as Integer through a shared
 * INSTANCE; other argument types fail with ClassCastException.
 */
package com.meituan.android.common.kitefly;

import android.util.Pair;

import java.util.Comparator;

public final class PairFirstComparator implements Comparator {
    public static final PairFirstComparator INSTANCE = new PairFirstComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        Pair p1 = (Pair) o1;
        Pair p2 = (Pair) o2;
        return Integer.compare((Integer) p1.first, (Integer) p2.first);
    }
}
