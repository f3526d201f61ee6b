/*
 * Bounded FIFO list: add appends at the end and trims from the front until at most maxSize remain,
 * so index 0 is the oldest kept element. Every method locks the instance, and getList returns a
 * copy so callers can iterate without holding the lock.
 */
package com.meituan.android.common.locate.fusionlocation.utils;

import java.util.LinkedList;
import java.util.List;

public class SizeLimitedList<E> {
    private final int maxSize;
    private final List<E> backingList;

    public SizeLimitedList(int maxSize) {
        this.maxSize = maxSize;
        this.backingList = new LinkedList<>();
    }

    public synchronized void add(E element) {
        backingList.add(element);
        try {
            while (backingList.size() > maxSize) {
                backingList.remove(0);
            }
        } catch (Exception e) {
        }
    }

    public synchronized void clear() {
        backingList.clear();
    }

    public synchronized void remove(int i) {
        // An index past the end is ignored instead of throwing.
        if (i < backingList.size()) {
            backingList.remove(i);
        }
    }

    public synchronized boolean contains(E element) {
        return backingList.contains(element);
    }

    public synchronized E get(int index) {
        return backingList.get(index);
    }

    public synchronized LinkedList<E> getList() {
        return new LinkedList<>(backingList);
    }

    public synchronized int size() {
        return backingList.size();
    }
}
