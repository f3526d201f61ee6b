package com.meituan.android.paycommon.lib.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The values the pay modules keep for the length of one pay; the cashier clears them when the pay
 * ends.
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        cache.clear();
    }
}
