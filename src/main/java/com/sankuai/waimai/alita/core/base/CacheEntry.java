package com.sankuai.waimai.alita.core.base;

/** A value kept in a CacheStore under its key. */
public class CacheEntry<V> {
    private final String key;
    private final V value;

    public CacheEntry(String key, V value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
