package com.meituan.android.common.locate.util;

import java.util.LinkedList;

/** A list that keeps at most its limit of entries, dropping the oldest when one more is added. */
public class LimitedQueue<E> extends LinkedList<E> {
    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        while (size() > limit) {
            removeFirst();
        }
        return true;
    }
}
