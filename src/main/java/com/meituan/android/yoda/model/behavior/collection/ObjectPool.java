package com.meituan.android.yoda.model.behavior.collection;

import java.util.ArrayDeque;

/**
 * A bounded pool of reusable entries: acquire() hands back a released one or null, release() keeps
 * at most the capacity, recycle() empties the pool.
 */
public final class ObjectPool<T> {

    private final int capacity;
    private final ArrayDeque<T> items = new ArrayDeque<>();

    public ObjectPool(int capacity) {
        this.capacity = capacity;
    }

    public synchronized T acquire() {
        return items.pollFirst();
    }

    public synchronized void release(T item) {
        if (item != null && items.size() < capacity && !items.contains(item)) {
            items.addLast(item);
        }
    }

    public synchronized void recycle() {
        items.clear();
    }
}
