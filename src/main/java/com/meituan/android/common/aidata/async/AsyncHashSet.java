/*
 * A HashSet where adding, removing, contains and isEmpty each lock on the set; size and iteration
 * are inherited unlocked, so combined steps need the caller to hold the set's monitor.
 */
package com.meituan.android.common.aidata.async;

import java.util.HashSet;

/** A HashSet whose single operations are synchronized. */
public class AsyncHashSet<E> extends HashSet<E> {

    @Override
    public synchronized boolean add(E e) {
        return super.add(e);
    }

    @Override
    public synchronized boolean remove(Object o) {
        return super.remove(o);
    }

    @Override
    public synchronized boolean contains(Object o) {
        return super.contains(o);
    }

    @Override
    public synchronized boolean isEmpty() {
        return super.isEmpty();
    }
}
