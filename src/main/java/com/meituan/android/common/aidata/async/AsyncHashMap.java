/*
 * Keeps HashMap's behaviour, null keys and values included, but locks the map's own monitor for
 * single lookups, writes, removals and clear; inherited views and other methods stay unlocked, so
 * a check-then-put spanning two calls must hold that monitor.
 */
package com.meituan.android.common.aidata.async;

import java.util.HashMap;
import java.util.Map;

/** A HashMap whose single operations are synchronized; null keys and values are allowed. */
public class AsyncHashMap<K, V> extends HashMap<K, V> {

    @Override
    public synchronized V get(Object key) {
        // Null means either an absent key or a stored null; containsKey tells them apart.
        return super.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        return super.put(key, value);
    }

    @Override
    public synchronized void putAll(Map<? extends K, ? extends V> m) {
        super.putAll(m);
    }

    @Override
    public synchronized V remove(Object key) {
        return super.remove(key);
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }
}
