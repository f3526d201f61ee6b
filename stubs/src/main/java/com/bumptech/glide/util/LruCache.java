// Stand-in for Glide 3's LruCache (com.bumptech.glide.util.LruCache): Glide 3 is not served. A
// map of at most maxSize entries that drops the least recently used one when full.
package com.bumptech.glide.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<T, Y> {
    private final int maxSize;
    private final LinkedHashMap<T, Y> cache = new LinkedHashMap<>(100, 0.75f, true);

    public LruCache(int size) {
        this.maxSize = size;
    }

    public Y get(T key) {
        return cache.get(key);
    }

    public Y put(T key, Y item) {
        Y previous = cache.put(key, item);
        while (cache.size() > maxSize) {
            Map.Entry<T, Y> eldest = cache.entrySet().iterator().next();
            cache.remove(eldest.getKey());
        }
        return previous;
    }
}
