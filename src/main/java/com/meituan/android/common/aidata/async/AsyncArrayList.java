/*
 * Only five single operations lock on the list itself; every other inherited method, iteration and
 * removal by index included, runs unlocked, and a check-then-act such as size then get needs the
 * caller to hold the list's monitor.
 */
package com.meituan.android.common.aidata.async;

import java.util.ArrayList;
import java.util.Collection;

/** An ArrayList whose single operations are synchronized. */
public class AsyncArrayList<E> extends ArrayList<E> {

    @Override
    public synchronized boolean add(E e) {
        return super.add(e);
    }

    @Override
    public synchronized boolean addAll(Collection<? extends E> c) {
        return super.addAll(c);
    }

    @Override
    public synchronized E get(int index) {
        return super.get(index);
    }

    @Override
    public synchronized boolean remove(Object o) {
        return super.remove(o);
    }

    @Override
    public synchronized int size() {
        return super.size();
    }
}
