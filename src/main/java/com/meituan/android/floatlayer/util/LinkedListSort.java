/*
 * LinkedList kept in ascending comparator order, with put inserting each element at its sorted
 * position.
 */
package com.meituan.android.floatlayer.util;

import java.util.Comparator;
import java.util.LinkedList;

public class LinkedListSort<T> extends LinkedList<T> {
    private final Comparator<T> comparator;

    public LinkedListSort(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    public void put(T obj) {
        if (peekFirst() == null) {
            addFirst(obj);
            return;
        }
        int index = 0;
        // Stops at the first element not less than obj, so putting 3 into [1,3,5] inserts at index
        // 1, before the old 3.
        while (index < size() && comparator.compare(get(index), obj) < 0) {
            ++index;
        }
        add(index, obj);
    }
}
