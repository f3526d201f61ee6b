/*
 * Keeps mask packet items in one process-wide LRU cache whose capacity,
 * KSDanmakuMask.memoryCacheSize, is counted in frame bytes as reported by each item's size.
 */
package tv.acfun.core.player.mask.cache

import android.util.LruCache
import tv.acfun.core.player.mask.KSDanmakuMask
import tv.acfun.core.player.mask.util.LogUtils

object MaskMemoryCache {

    private val lruCache = object : LruCache<String, MaskCacheItem>(KSDanmakuMask.memoryCacheSize) {

        override fun sizeOf(key: String, value: MaskCacheItem): Int {
            return value.size
        }
    }

    fun put(key: String, cacheItem: MaskCacheItem) {
        LogUtils.d(TAG, "put item key = $key, size = ${cacheItem.size}")
        lruCache.put(key, cacheItem)
    }

    fun clear() {
        lruCache.evictAll()
    }

    fun contains(key: String): Boolean {
        // Goes through get, so a check also marks the entry as recently used.
        return get(key) != null
    }

    fun get(key: String): MaskCacheItem? {
        return lruCache.get(key)
    }


    private const val TAG = "MaskMemoryCache"

}
