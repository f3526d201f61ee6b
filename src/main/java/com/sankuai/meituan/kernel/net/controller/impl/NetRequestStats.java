/*
 * Tracks how many network requests are in flight per category and per tunnel, and turns those
 * counts into peak statistics for a time window or for a single request. Start and finish
 * callbacks classify each URL with getCategory, change the shared counters while holding a lock on
 * the counter map, and record a StatsSnapshot of the counters keyed by the current millisecond.
 * getRangeStats and getRequestStats select a run of snapshots, and buildStats reduces it to a peak
 * count, an estimated total and the per-category maps of the peak snapshot. All of this state
 * lives in one process-wide instance obtained through getInstance.
 */
package com.sankuai.meituan.kernel.net.controller.impl;

import android.text.TextUtils;

import com.meituan.crashreporter.CrashReporter;
import com.sankuai.meituan.common.net.request.NetRequest2;
import com.sankuai.meituan.common.net.request.RequestDelegate;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NetRequestStats {
    public static volatile NetRequestStats instance;
    /**
     * Live in-flight counts per category, seeded at zero for seven built-in categories; categories
     * from the configured map are added on their first increment. Each get-then-put runs inside
     * synchronized (categoryCounts), because the pair is not atomic on the concurrent map.
     */
    public final ConcurrentHashMap<String, Long> categoryCounts;
    /**
     * In-flight counts for shark and cronet requests. Only the three seeded categories are
     * tracked, because onRequestStart returns without counting when a category is absent.
     */
    public final ConcurrentHashMap<String, Long> tunnelCategoryCounts;
    /**
     * In-flight counts keyed by tunnel name, changed only while isTunnelCountEnabled is on.
     */
    public final ConcurrentHashMap<String, Long> tunnelCounts;
    /**
     * Cumulative number of started requests. It is never decremented and is stored as each
     * snapshot's time value.
     */
    public final AtomicLong requestCounter;
    /**
     * Start and end millis keyed by request id, written by recordSnapshot and removed by
     * getRequestStats.
     */
    public final ConcurrentHashMap<Object, Long> startTimes;
    public final ConcurrentHashMap<Object, Long> endTimes;
    /**
     * Keyed by wall-clock millis, so two events in the same millisecond replace each other.
     */
    public final ConcurrentSkipListMap<Long, StatsSnapshot> snapshots;

    public NetRequestStats() {
        this.categoryCounts = new ConcurrentHashMap<>();
        this.tunnelCategoryCounts = new ConcurrentHashMap<>();
        this.tunnelCounts = new ConcurrentHashMap<>();
        this.requestCounter = new AtomicLong();
        this.startTimes = new ConcurrentHashMap<>();
        this.endTimes = new ConcurrentHashMap<>();
        this.snapshots = new ConcurrentSkipListMap<>();
        Long zero = 0L;
        this.categoryCounts.put("api", zero);
        this.categoryCounts.put("img", zero);
        this.categoryCounts.put("conf", zero);
        this.categoryCounts.put("file", zero);
        this.categoryCounts.put("pre_file", zero);
        this.categoryCounts.put("report", zero);
        this.categoryCounts.put("other", zero);
        this.tunnelCategoryCounts.put("api", zero);
        this.tunnelCategoryCounts.put("file", zero);
        this.tunnelCategoryCounts.put("pre_file", zero);
    }

    public static NetRequestStats getInstance() {
        if (instance == null) {
            synchronized (NetRequestStats.class) {
                if (instance == null) {
                    instance = new NetRequestStats();
                }
            }
        }
        return instance;
    }

    /** Returns the first keyword contained in the url, or null. */
    public static String findMatch(String url, List<String> keywords) {
        if (!TextUtils.isEmpty(url) && keywords != null && !keywords.isEmpty()) {
            for (String keyword : keywords) {
                if (url.contains(keyword)) {
                    return keyword;
                }
            }
        }
        return null;
    }

    /**
     * The order of checks decides the result. With the category map off, a "shark" tunnel gives
     * "api" and a tunnel containing "img" gives "img" before any host list is checked. With the
     * map on, an extCategory keyword wins first, then an "img" tunnel, then the host lists, and
     * "shark" maps to "api" only when no host list matched. For example, a shark request to a
     * confHostList URL is "api" with the map off but "conf" with it on.
     */
    public static String getCategory(String url, String tunnel, List<String> backupUrls) {
        if (TextUtils.isEmpty(url)) {
            return "other";
        }
        if (NetTunnelConfig.getRequestCounterConfig() == null) {
            return "other";
        }
        if (!NetTunnelConfig.isCategoryMapEnabled()) {
            if (!TextUtils.isEmpty(tunnel)) {
                if (tunnel.equals("shark")) {
                    return "api";
                }
                if (tunnel.contains("img")) {
                    return "img";
                }
            }
        } else {
            HashMap urlCategoryMap = NetTunnelConfig.getRequestCounterConfig().extCategory;
            if (urlCategoryMap != null && !urlCategoryMap.isEmpty()) {
                // Keys are tried in the HashMap's iteration order, so when a URL contains several
                // keywords, which one wins does not follow the order of the config.
                String keyword = findMatch(url, new ArrayList<String>(urlCategoryMap.keySet()));
                if (!TextUtils.isEmpty(keyword)) {
                    String category = (String) urlCategoryMap.get(keyword);
                    if (!TextUtils.isEmpty(category)) {
                        return category;
                    }
                }
            }
            if (!TextUtils.isEmpty(tunnel) && tunnel.contains("img")) {
                return "img";
            }
        }
        if (matches(url, NetTunnelConfig.getRequestCounterConfig().confHostList)) {
            return "conf";
        }
        if (matches(url, NetTunnelConfig.getRequestCounterConfig().imgHostList)) {
            return "img";
        }
        if (matches(url, NetTunnelConfig.getRequestCounterConfig().fileHostList)) {
            boolean preFile = false;
            // A file-host URL becomes "pre_file" only when the category map is on and some backup
            // URL contains "pre_".
            if (NetTunnelConfig.isCategoryMapEnabled() && backupUrls != null && !backupUrls.isEmpty()) {
                for (String backupUrl : backupUrls) {
                    if (!TextUtils.isEmpty(backupUrl) && backupUrl.contains("pre_")) {
                        preFile = true;
                        break;
                    }
                }
            }
            return preFile ? "pre_file" : "file";
        }
        if (matches(url, NetTunnelConfig.getRequestCounterConfig().reportHostList)) {
            return "report";
        }
        if (NetTunnelConfig.isCategoryMapEnabled() && !TextUtils.isEmpty(tunnel) && tunnel.equals("shark")) {
            return "api";
        }
        return "other";
    }

    /**
     * Widens the window to the snapshot at or before startTime and the one at or after endTime, so
     * counts already pending when the window opened are included; if no such snapshot exists, it
     * falls back to the first or last snapshot. The result is an empty map when fewer than two
     * distinct snapshots are selected, when startTime is not before endTime, or when there are no
     * snapshots at all, in which case firstKey throws and the error is reported.
     */
    public final Map getRangeStats(long startTime, long endTime) {
        ConcurrentSkipListMap<Long, StatsSnapshot> range;
        if (startTime < endTime) {
            try {
                Long fromKey = this.snapshots.floorKey(startTime);
                if (fromKey == null) {
                    fromKey = this.snapshots.firstKey();
                }
                Long toKey = this.snapshots.ceilingKey(endTime);
                if (toKey == null) {
                    toKey = this.snapshots.lastKey();
                }
                if (fromKey != null && toKey != null && fromKey < toKey) {
                    range = new ConcurrentSkipListMap<>(this.snapshots.subMap(fromKey, true, toKey, true));
                } else {
                    range = null;
                }
            }
            catch (Throwable throwable) {
                CrashReporter.reportException(throwable, throwable.getClass().getName());
                range = null;
            }
        } else {
            range = null;
        }
        return this.buildStats(range);
    }

    public final Map<String, Object> getRequestStats(NetRequest2 request) {
        ConcurrentSkipListMap<Long, StatsSnapshot> range;
        try {
            // Removing the times means a request's stats can be built only once; a second call
            // returns an empty map. Unlike getRangeStats, the range runs exactly from the
            // request's own start snapshot to its end snapshot.
            Long startTime = this.startTimes.remove(request.getRequestId());
            Long endTime = this.endTimes.remove(request.getRequestId());
            if (startTime != null && endTime != null && startTime < endTime) {
                range = new ConcurrentSkipListMap<>(this.snapshots.subMap(startTime, true, endTime, true));
            } else {
                range = null;
            }
        }
        catch (Throwable throwable) {
            CrashReporter.reportException(throwable, throwable.getClass().getName());
            range = null;
        }
        if (range == null) {
            return Collections.emptyMap();
        }
        return this.buildStats(range);
    }

    /**
     * Returns an empty map for a null or empty range, and also when every snapshot total is zero,
     * because a peak needs a total above zero. When totals tie, the strict comparison keeps the
     * earliest snapshot.
     */
    public final Map<String, Object> buildStats(NavigableMap<Long, StatsSnapshot> range) {
        HashMap<String, Object> stats = new HashMap<String, Object>();
        if (range != null) {
            StatsSnapshot peak = null;
            try {
                if (!range.isEmpty()) {
                    long peakTotal = 0L;
                    for (StatsSnapshot snapshot : range.values()) {
                        if (snapshot != null && snapshot.getTotal() > peakTotal) {
                            peakTotal = snapshot.getTotal();
                            peak = snapshot;
                        }
                    }
                }
            }
            catch (Throwable throwable) {
                CrashReporter.reportException(throwable, throwable.getClass().getName());
            }
            if (peak != null) {
                stats.put("peakCount", peak.getTotal());
                // -1 marks a total that could not be computed. A snapshot's time value is the
                // cumulative start counter, so a first snapshot with total 3 and counter 10 and a
                // last one with counter 15 give 3 + 5 = 8.
                long totalCount = -1L;
                try {
                    Long lastKey = range.lastKey();
                    Long firstKey = range.firstKey();
                    if (lastKey != null && firstKey != null) {
                        StatsSnapshot last = range.get(lastKey);
                        StatsSnapshot first = range.get(firstKey);
                        if (last != null && first != null) {
                            // requests pending at the start plus requests started within the range
                            long started = last.getTime() - first.getTime();
                            totalCount = first.getTotal() + started;
                        }
                    }
                }
                catch (Throwable throwable) {
                    CrashReporter.reportException(throwable, throwable.getClass().getName());
                }
                stats.put("totalCount", totalCount);
                stats.put("peakCategory", peak.getCategoryCounts());
                stats.put("peakCategoryWithPending", peak.getPendingCounts());
                stats.put("peakExcludeHorn", peak.isConfExcluded());
            }
        }
        return stats;
    }

    public final boolean isTunnelRequest(String tunnel) {
        if (TextUtils.isEmpty(tunnel)) {
            return false;
        }
        if (tunnel.equals("shark")) return true;
        if (tunnel.equals("cronet")) return true;
        return false;
    }

    /**
     * Reverses the counts added at start. Tunnel requests lose one from tunnelCategoryCounts and,
     * when enabled, from tunnelCounts, and every request loses one from categoryCounts. Each
     * decrement stops at zero. If the category is not in categoryCounts, the method returns before
     * taking a snapshot.
     */
    public final void onRequestFinished(NetRequest2 request, String tunnel) {
        if (request == null) {
            return;
        }
        String url = request.getUrl();
        if (TextUtils.isEmpty(url)) return;
        String category = getCategory(url, tunnel, request.getBackupUrls());
        if (this.isTunnelRequest(tunnel)) {
            synchronized (this.tunnelCategoryCounts) {
                Long pending = this.tunnelCategoryCounts.get(category);
                if (pending != null && pending >= 1L) {
                    this.tunnelCategoryCounts.put(category, pending - 1L);
                }
            }
            if (NetTunnelConfig.isTunnelCountEnabled() && this.isTunnelRequest(tunnel)) {
                synchronized (this.tunnelCounts) {
                    Long count = this.tunnelCounts.get(tunnel);
                    if (count != null && count > 0L) {
                        this.tunnelCounts.put(tunnel, count - 1L);
                    }
                }
            }
        }
        synchronized (this.categoryCounts) {
            Long count = this.categoryCounts.get(category);
            if (count == null) return;
            if (count > 0L) {
                this.categoryCounts.put(category, count - 1L);
            }
        }
        this.recordSnapshot(request, false, tunnel);
    }

    /**
     * Adds a shark request to categoryCounts and to the "shark" tunnel count. This is the path by
     * which shark starts reach categoryCounts, since onRequestStart adds tunnel requests only to
     * tunnelCategoryCounts.
     */
    public final void onSharkRequestStart(NetRequest2 request) {
        String url = request.getUrl();
        if (url == null) {
            return;
        }
        String category = getCategory(url, "shark", request.getBackupUrls());
        if (this.isTunnelRequest("shark")) {
            this.incrementCategory(request, category);
            if (NetTunnelConfig.isTunnelCountEnabled() && this.isTunnelRequest("shark")) {
                synchronized (this.tunnelCounts) {
                    Long count = this.tunnelCounts.get("shark");
                    this.tunnelCounts.put("shark", count != null ? 1L + count : 1L);
                }
            }
        }
    }

    /**
     * getRequestStats finds a range only when a start with started true was recorded before the
     * end. On the end path, the request is also queued in RequestTimingQueue when compression is
     * on and its start time exists. Failures are reported to CrashReporter and never thrown.
     */
    public final void recordSnapshot(NetRequest2 request, boolean started, String tunnel) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            if (started) {
                this.requestCounter.incrementAndGet();
                this.startTimes.put(request.getRequestId(), currentTimeMillis);
            } else {
                this.endTimes.put(request.getRequestId(), currentTimeMillis);
                if (RequestDelegate.isCompressionEnabled()) {
                    Long startTime = this.startTimes.get(request.getRequestId());
                    if (startTime != null) {
                        RequestTimingQueue.addTimedRequest(tunnel, startTime, currentTimeMillis, request);
                    }
                }
            }
            // The third argument is the running start counter, not a clock time; buildStats
            // depends on this.
            StatsSnapshot snapshot = new StatsSnapshot(this.categoryCounts, this.tunnelCategoryCounts, this.requestCounter.get());
            this.snapshots.put(currentTimeMillis, snapshot);
            // Evicts only the oldest snapshot, one per insert.
            if (this.snapshots.size() > NetTunnelConfig.getMaxRecordCount()) {
                this.snapshots.pollFirstEntry();
            }
        }
        catch (Throwable throwable) {
            CrashReporter.reportException(throwable, throwable.getClass().getName());
        }
    }

    /**
     * Also creates counts for categories that were not seeded, such as ones from extCategory,
     * starting them at 1.
     */
    public final void incrementCategory(NetRequest2 request, String category) {
        synchronized (this.categoryCounts) {
            Long count = this.categoryCounts.get(category);
            Long current = count == null ? Long.valueOf(0L) : count;
            this.categoryCounts.put(category, current + 1L);
        }
        this.recordSnapshot(request, true, null);
    }

    /**
     * Tunnel requests only raise tunnelCategoryCounts here, and stop if the category is not api,
     * file or pre_file. Other requests raise categoryCounts and record a start snapshot.
     */
    public final void onRequestStart(NetRequest2 request, String tunnel) {
        if (request == null) {
            return;
        }
        String url = request.getUrl();
        if (url == null) {
            return;
        }
        String category = getCategory(url, tunnel, request.getBackupUrls());
        if (this.isTunnelRequest(tunnel)) {
            synchronized (this.tunnelCategoryCounts) {
                Long pending = this.tunnelCategoryCounts.get(category);
                if (pending == null) {
                    return;
                }
                this.tunnelCategoryCounts.put(category, pending + 1L);
            }
        }
        if (!this.isTunnelRequest(tunnel)) {
            this.incrementCategory(request, category);
        }
    }

    public static boolean matches(String url, List<String> keywords) {
        return findMatch(url, keywords) != null;
    }
}
