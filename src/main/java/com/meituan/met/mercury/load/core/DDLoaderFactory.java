/*
 * Keeps one DDLoader per business name in a concurrent map, creating it on first request.
 */
package com.meituan.met.mercury.load.core;

import java.util.concurrent.ConcurrentHashMap;

/** One loader for each business. */
public final class DDLoaderFactory {
    private static final ConcurrentHashMap<String, DDLoader> loaders = new ConcurrentHashMap<>();

    private DDLoaderFactory() {
    }

    public static DDLoader getLoader(String business) {
        DDLoader loader = loaders.get(business);
        if (loader == null) {
            // Two threads may both build a loader here; putIfAbsent keeps only the first, and
            // reading the map again hands every caller that same instance.
            loaders.putIfAbsent(business, new DDLoader(business));
            loader = loaders.get(business);
        }
        return loader;
    }
}
