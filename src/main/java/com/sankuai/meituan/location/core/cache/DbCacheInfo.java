/*
 * Groups cached records for the engine. Each instance takes a number from a process-wide counter
 * and registers itself in a static table, so the engine can find it by that number. It keeps the
 * handles of its DbCache records rather than the records themselves. A separate static map, shared
 * by all instances, keeps the database row id for each cache id.
 */
package com.sankuai.meituan.location.core.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The records read from the location database for the engine, by handle; and the row id each
 * cache id was stored under.
 */
public class DbCacheInfo {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, DbCacheInfo> HANDLES = new ConcurrentHashMap<>();
    private static final Map<Long, Long> DB_IDS = new ConcurrentHashMap<>();

    private final List<Long> caches = new ArrayList<>();
    private final long handle;

    public DbCacheInfo() {
        handle = NEXT_HANDLE.getAndIncrement();
        HANDLES.put(handle, this);
    }

    public static void setDbId(long cacheId, long dbId) {
        DB_IDS.put(cacheId, dbId);
    }

    public static long getDbId(long cacheId) {
        Long id = DB_IDS.get(cacheId);
        // -1 means no row id was ever recorded for this cache id.
        return id == null ? -1 : id;
    }

    public synchronized void addDbCache(long cacheHandle) {
        caches.add(cacheHandle);
    }

    public synchronized List<DbCache> getDbCaches() {
        List<DbCache> list = new ArrayList<>();
        for (long h : caches) {
            // A handle released through DbCache.release no longer resolves and is skipped, so the
            // list can be shorter than the number of handles added.
            DbCache cache = DbCache.fromHandle(h);
            if (cache != null) {
                list.add(cache);
            }
        }
        return list;
    }

    public long getNativeHandle() {
        return handle;
    }

    public static DbCacheInfo fromHandle(long handle) {
        return HANDLES.get(handle);
    }
}
