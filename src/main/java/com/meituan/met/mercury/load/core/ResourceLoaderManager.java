/*
 * Caches ResourceLoader instances by business in a concurrent map, creating each one lazily on
 * first request.
 */
package com.meituan.met.mercury.load.core;

import java.util.concurrent.ConcurrentHashMap;

/** Hands out one resource loader per business. */
public final class ResourceLoaderManager {
    private static final ConcurrentHashMap<String, ResourceLoader> loaders = new ConcurrentHashMap<>();

    private ResourceLoaderManager() {
    }

    public static ResourceLoader getLoader(String business) {
        ResourceLoader loader = loaders.get(business);
        if (loader == null) {
            // Racing callers may each build one, but putIfAbsent keeps the first, and the re-read
            // returns that same instance to both.
            loaders.putIfAbsent(business, new ResourceLoader(business));
            loader = loaders.get(business);
        }
        return loader;
    }
}
