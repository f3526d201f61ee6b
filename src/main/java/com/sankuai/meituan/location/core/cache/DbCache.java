package com.sankuai.meituan.location.core.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One cached record of the location database, handed to the location engine by handle: the
 * handle names the record in a process-wide table until it is released.
 */
public class DbCache {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, DbCache> HANDLES = new ConcurrentHashMap<>();

    public final long id;
    public final long time;
    public final String location;
    public final String geoHash;
    public final String wifi;
    public final String cell;
    public final String wifiType;
    public final int locType;
    private final long handle;

    public DbCache(long id, long time, String location, String geoHash, String wifi, String cell, String wifiType, int locType) {
        this.id = id;
        this.time = time;
        this.location = location;
        this.geoHash = geoHash;
        this.wifi = wifi;
        this.cell = cell;
        this.wifiType = wifiType;
        this.locType = locType;
        this.handle = NEXT_HANDLE.getAndIncrement();
        HANDLES.put(handle, this);
    }

    public long getNativeHandle() {
        return handle;
    }

    public static DbCache fromHandle(long handle) {
        return HANDLES.get(handle);
    }

    public static void release(long handle) {
        HANDLES.remove(handle);
    }
}
