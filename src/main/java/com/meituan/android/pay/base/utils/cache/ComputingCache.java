/*
 * Memoizes a loader function per key in a ConcurrentHashMap. get returns the stored value, or
 * computes, stores and returns a new one. peek, remove, values and clear act only on stored
 * entries and never call the loader.
 */
package com.meituan.android.pay.base.utils.cache;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import rx.functions.Func1;

public final class ComputingCache<K, V> {

    public final ConcurrentHashMap<K, V> cacheMap;
    public final Func1<K, V> loader;

    public ComputingCache(Func1<K, V> loader) {
        this.cacheMap = new ConcurrentHashMap<>();
        this.loader = loader;
    }

    public final V get(K key) {
        // Null keys are refused before the loader runs, since ConcurrentHashMap cannot hold them.
        if (key == null) {
            return null;
        }
        V value = cacheMap.get(key);
        if (value != null) {
            return value;
        }
        value = loader.call(key);
        // A null result is not stored, so the loader runs again on the next get for that key.
        // Concurrent misses may each run the loader, and putIfAbsent keeps whichever value was
        // stored first.
        if (value != null) {
            cacheMap.putIfAbsent(key, value);
        }
        return value;
    }

    public static <K, V> ComputingCache<K, V> of(@NonNull Func1<K, V> loader) {
        return new ComputingCache<>(loader);
    }

    public final void clear() {
        cacheMap.clear();
    }

    public final V peek(K key) {
        return cacheMap.get(key);
    }

    public final V remove(K key) {
        return cacheMap.remove(key);
    }

    public final Collection<V> values() {
        return cacheMap.values();
    }
}
