/*
 * Holds one named config's registration plus the timing that decides when getValidEntry returns
 * it; entry, lastFetchTime and ttlMinutes are accessed under the slot's monitor, while updateTime,
 * emergencyStopped and cachedFlag are volatile.
 */
package com.meituan.android.common.horn2;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CacheSlot {
    public final String name;
    public volatile long updateTime;
    public volatile boolean emergencyStopped = false;
    @GuardedBy("this") public HornRegistration entry;
    @GuardedBy("this") public long lastFetchTime;
    @GuardedBy("this") public long ttlMinutes;


    public volatile Boolean cachedFlag;
    public String cacheKey;

    public CacheSlot(String name) {
        this.name = name;
    }

    /**
     * 用于获取有效缓存。
     * 有entry且不处于paused状态时，若entry已就绪、被标记为过期或已超过TTL，则返回entry，否则返回null
     * @param now 当前系统时间
     */
    @Nullable
    public final synchronized HornRegistration getValidEntry(long now) {
        if (entry == null || entry.isPaused()) {
            return null;
        }

        if (entry.isReady()) {
            return entry;
        }

        // 1 is the marker markStale sets, so a stale slot returns its entry at once; otherwise
        // with ttlMinutes 5 the entry returns once more than 300000 ms have passed, and a ttl of 0
        // or less never expires.
        if (lastFetchTime == 1L) {
            return entry;
        } else if (ttlMinutes > 0L && now - lastFetchTime > ttlMinutes * 60L * 1000L) {
            return entry;
        } else {
            return null;
        }
    }

    public final synchronized void markStale() {
        this.lastFetchTime = 1L;
    }

    /**
     * The previous registration is told about its replacement before the new one is stored and
     * marked attached.
     */
    public final synchronized void setEntry(@NonNull HornRegistration entry) {
        if (this.entry != null) {
            this.entry.onUnregister(entry);
        }
        this.entry = entry;
        entry.markAttached();
    }

    public final synchronized void setTtl(long ttlMins) {
        this.ttlMinutes = ttlMins;
    }

    @Nullable public final synchronized HornRegistration getEntry() {
        return entry;
    }
}
