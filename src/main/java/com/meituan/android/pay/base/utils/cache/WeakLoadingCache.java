/*
 * Caches one value per key in a WeakHashMap and creates missing values with
 * LifecycleRegistryFactory.FACTORY. An entry disappears once its key is no longer strongly
 * reachable.
 */
package com.meituan.android.pay.base.utils.cache;

import com.meituan.android.pay.base.utils.lifecycle.LifecycleRegistryFactory;

import java.util.WeakHashMap;

import rx.functions.Func1;

public final class WeakLoadingCache<K, V> {

    public final WeakHashMap<K, V> cacheMap;
    public final Func1<K, V> loader;

    public WeakLoadingCache() {
        this.cacheMap = new WeakHashMap<>();
        this.loader = LifecycleRegistryFactory.FACTORY;
    }

    public final V get(K key) {
        V value = cacheMap.get(key);
        // Stores whatever the loader returns, but a stored null still reads as a miss, so the
        // loader runs again on the next call.
        if (value == null) {
            value = loader.call(key);
            cacheMap.put(key, value);
        }
        return value;
    }

    public static WeakLoadingCache create() {
        return new WeakLoadingCache();
    }

    public final V remove(K key) {
        return cacheMap.remove(key);
    }
}
