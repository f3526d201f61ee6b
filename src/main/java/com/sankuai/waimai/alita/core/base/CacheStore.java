package com.sankuai.waimai.alita.core.base;

import java.util.concurrent.ConcurrentHashMap;

/** Entries by their own key; putting an entry replaces the one under the same key. */
public class CacheStore<K, E extends CacheEntry<?>> {
    private final ConcurrentHashMap<Object, E> entries = new ConcurrentHashMap<>();

    public E get(K key) {
        return key == null ? null : entries.get(key);
    }

    public void put(E entry) {
        if (entry != null && entry.getKey() != null) {
            entries.put(entry.getKey(), entry);
        }
    }
}
