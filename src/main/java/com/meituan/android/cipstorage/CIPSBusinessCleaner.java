package com.meituan.android.cipstorage;

/**
 * A business's hooks into the storage clean of its channel (registered through ServiceLoader under
 * this class, keyed by channel). Each hook is told about one step; the defaults do nothing.
 */
public class CIPSBusinessCleaner {
    /** The channel's config files exceed the limit by size bytes. */
    public void onConfigExceed(String channel, CacheConfigProvider.BusinessConfig config, long limit, long size) {
    }

    /** The channel's data and caches exceed its window by size bytes. */
    public void onStorageExceed(String channel, CacheConfigProvider.BusinessConfig config, long size) {
    }

    public void onClearCacheStart(String channel, CacheConfigProvider.BusinessConfig config) {
    }

    public void onClearCacheOver(String channel, CacheConfigProvider.BusinessConfig config) {
    }

    public void onClearDataStart(String channel, CacheConfigProvider.BusinessConfig config) {
    }

    public void onClearDataOver(String channel, CacheConfigProvider.BusinessConfig config) {
    }

    /** Caches older than ttl are about to be removed. */
    public void onCleanExpiredCacheStart(String channel, CacheConfigProvider.BusinessConfig config, long ttl) {
    }

    /** Expired caches of removedSize bytes were removed. */
    public void onCleanExpiredCacheOver(String channel, CacheConfigProvider.BusinessConfig config, long removedSize) {
    }
}
