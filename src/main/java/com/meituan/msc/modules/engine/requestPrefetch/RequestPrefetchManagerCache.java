/*
 * Process-wide singleton that holds up to three RequestPrefetchManager instances by string key in
 * an LruCache; putting a fourth drops the least recently used one.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import android.util.LruCache;

public final class RequestPrefetchManagerCache {
    public static final RequestPrefetchManagerCache INSTANCE = new RequestPrefetchManagerCache();
    public final LruCache<String, RequestPrefetchManager> cache = new LruCache<>(3);

    public static RequestPrefetchManagerCache getInstance() {
        return INSTANCE;
    }

    public final void putManager(String key, RequestPrefetchManager requestPrefetchManager) {
        this.cache.put(key, requestPrefetchManager);
    }

    public final RequestPrefetchManager getManager(String key) {
        return this.cache.get(key);
    }

    /**
     * Removing the entry means a stored manager is taken only once. A miss returns a new manager
     * rather than null.
     */
    public final RequestPrefetchManager takeManager(String key) {
        RequestPrefetchManager removed = this.cache.remove(key);
        return removed == null ? new RequestPrefetchManager() : removed;
    }
}
