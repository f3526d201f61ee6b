/*
 * Mutable holder of prefetch measurements: cache flags, load ratio and speed, record time,
 * location, and time since the cache was saved.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

public final class PrefetchMetrics {
    public boolean isCached;
    public boolean isPreload;
    public double loadRatio;
    public double loadSpeed;
    public long recordTime;
    public double latitude;
    public double longitude;
    public boolean fromCache;
    public boolean hasCache;
    public long timeSinceCacheSaved;
}
