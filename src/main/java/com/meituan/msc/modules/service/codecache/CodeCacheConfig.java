package com.meituan.msc.modules.service.codecache;

import java.util.Collections;
import java.util.Set;

/**
 * Settings of the JS code cache: the apps it is off for, and how many cache entries the
 * least-recently-used store keeps.
 */
public final class CodeCacheConfig {
    public static final CodeCacheConfig INSTANCE = new CodeCacheConfig();

    public volatile Set<String> disabledAppIds = Collections.emptySet();
    public volatile int lruCapacity = 20;

    private CodeCacheConfig() {
    }

    public boolean isDisabled(String appId) {
        return appId == null || disabledAppIds.contains(appId);
    }

    public int getLruCapacity() {
        return lruCapacity;
    }
}
