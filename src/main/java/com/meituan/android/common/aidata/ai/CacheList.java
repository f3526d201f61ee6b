/*
 * Keeps predicate items in a list guarded by the instance lock, newest first, so findItem returns
 * the most recently added item whose test accepts the key.
 */
package com.meituan.android.common.aidata.ai;

import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.base.Predicate2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 缓存列表
 */
public final class CacheList<K, T extends Predicate2<K>> {

    public ArrayList<T> items;

    public CacheList() {
        items = new ArrayList<>();
    }

    @Nullable
    public synchronized T findItem(K k) {
        for (T item : items) {
            if (item != null && item.test(k)) return item;
        }

        return null;
    }

    public synchronized void addIfAbsent(T item) {
        if (!items.contains(item)) { // 该方法内部调用了每个元素的equals方法，请注意！
            items.add(0, item); // 插入到头部，每次取元素，从第一个元素查询
        }
    }

    /**
     * The iterator is taken without the lock, so iterate only while no addIfAbsent runs, or
     * ArrayList's fail-fast iterator can throw ConcurrentModificationException.
     */
    public Iterator<T> itemIterator() {
        return items.iterator();
    }
}
