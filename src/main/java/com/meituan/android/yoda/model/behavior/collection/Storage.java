/*
 * Keeps a bounded list of entries, guarded by a lock, that evicts the oldest entry when full and
 * can merge equal entries. The inner LinkedList subclass recycles each StorageConfig entry it
 * evicts or clears, which returns it to its pool. add, drain and clear all take the write lock.
 */
package com.meituan.android.yoda.model.behavior.collection;

import com.meituan.android.yoda.interfaces.StorageConfig;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class Storage<T> {

    public interface Combinable<T> {
        void combine(T t);
    }

    public LinkedList<T> items;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public boolean combinable;
    /**
     * -1 means the list is unbounded.
     */
    public int capacity = -1;

    public Storage(int maxCapacity) {
        this(maxCapacity, false);
    }

    public Storage(int maxCapacity, boolean combinable) {
        this.combinable = combinable;
        // A maxCapacity of 0 or less becomes -1, so the list never evicts.
        capacity = maxCapacity <= 0 ? -1 : maxCapacity;
        items = new LinkedList<T>() {
            @Override
            public final void addLast(T e) {
                // drop the oldest entries once the capacity is reached
                if (capacity != -1) {
                    // With capacity 15 and 15 items held, one removeFirst runs before the 16th is
                    // appended, so the size stays at 15.
                    while (size() >= capacity) {
                        removeFirst();
                    }
                }
                super.addLast(e);
            }

            @Override
            public final void clear() {
                // Only the first element's type is checked; when it is a StorageConfig, every
                // element is cast and recycled.
                if (size() > 0 && get(0) instanceof StorageConfig) {
                    Iterator<T> iterator = iterator();
                    while (iterator.hasNext()) {
                        ((StorageConfig) iterator.next()).recycle();
                    }
                }
                super.clear();
            }

            @Override
            public final T removeFirst() {
                final T first = super.removeFirst();
                if (first instanceof StorageConfig) {
                    ((StorageConfig) first).recycle();
                }
                return first;
            }
        };
    }

    /**
     * Takes no lock itself; drain calls it while holding the write lock.
     */
    public final String[] snapshot() {
        String[] result = new String[items.size()];
        int i = 0;
        for (T t : items) {
            result[i++] = t.toString();
        }
        return result;
    }

    public final void add(T t) {
        try {
            lock.writeLock().lock();
            if (combinable) {
                // A combinable store needs entries that implement both interfaces, otherwise add
                // throws.
                if (!(t instanceof Comparable) || !(t instanceof Combinable)) {
                    throw new RuntimeException("you must implement interface:Combine and Comparable");
                }
                // merge into an equal entry instead of adding a new one
                for (T item : items) {
                    // The first held item that compares equal absorbs t, and t goes to the
                    // recycler instead of the list.
                    if (((Comparable) t).compareTo(item) == 0) {
                        ((Combinable<T>) item).combine(t);
                        StorageConfig.Recycler.recycle(t);
                        return;
                    }
                }
                items.addLast(t);
            } else {
                items.addLast(t);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public final String[] drain() {
        try {
            lock.writeLock().lock();
            // The snapshot must come before clear, because clear recycles each entry and wipes its
            // fields.
            String[] result = snapshot();
            items.clear();
            return result;
        } finally {
            lock.writeLock().unlock();
        }
    }

    public final void clear() {
        try {
            lock.writeLock().lock();
            items.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }
}
