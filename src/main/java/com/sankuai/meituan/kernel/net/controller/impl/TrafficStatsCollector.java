/*
 * Keeps running byte counters for network traffic, per request category and in total, and turns
 * them into reports for a time range. Each traffic record is classified by
 * NetRequestStats.getCategory, added onto the newest snapshot of its category map and of
 * totalSamples, and stored under the current wall-clock millisecond. buildTrafficReport then
 * subtracts the snapshots that bracket a range. The three long fields of TimingInfo are used as
 * counters: elapsedMillis holds received bytes, endMillis sent bytes and startMillis their sum.
 * initCategories registers this instance as the Metrics traffic listener.
 */
package com.sankuai.meituan.kernel.net.controller.impl;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.crashreporter.CrashReporter;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.listener.TrafficRecordListener;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.retrofit2.ext.RequestMetrics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Used as a process-wide singleton. Every sample map is concurrent, and each read-copy-store on
 * one map is done while holding that map's lock.
 */
public final class TrafficStatsCollector implements TrafficRecordListener {
    public static volatile TrafficStatsCollector instance;

    /**
     * Holds cumulative snapshots across all categories, keyed by the millisecond each was stored,
     * so lastEntry is the latest running total.
     */
    public final ConcurrentSkipListMap<Long, TimingInfo> totalSamples = new ConcurrentSkipListMap<>();
    /**
     * Categories from initCategories exist up front. Any other category returned by
     * getCategory is added on its first record.
     */
    public final ConcurrentHashMap<String, NavigableMap<Long, TimingInfo>> categorySamples = new ConcurrentHashMap<>();

    /**
     * Double-checked locking: the volatile field lets the unlocked first check skip the lock once
     * the collector exists, and the second check inside the lock stops two racing threads from
     * each building one.
     */
    public static TrafficStatsCollector getInstance() {
        if (instance == null) {
            synchronized (TrafficStatsCollector.class) {
                if (instance == null) {
                    instance = new TrafficStatsCollector();
                }
            }
        }
        return instance;
    }

    @Override
    public void onTrafficRecord(TrafficRecord record, int type) {
        if (record == null) {
            return;
        }
        try {
            String url = record.getUrl();
            TrafficRecord.TrafficDetail detail = record.getDetail();

            // Only the exact channel "shark" sets a scene; any other or missing channel leaves it
            // null for categorization.
            String scene = null;
            if (detail != null && !TextUtils.isEmpty(detail.channel)) {
                if (detail.channel.equals("shark")) {
                    scene = "shark";
                }
            }

            List<String> ips = null;
            // A failure while reading the IPs is swallowed, so the record is still counted, just
            // categorized with null ips.
            try {
                TrafficRecord.TrafficDetail metricsDetail = record.getDetail();
                if (metricsDetail != null && metricsDetail.requestMetrics instanceof RequestMetrics) {
                    ips = metricsDetail.requestMetrics.getIps();
                }
            } catch (Exception ignored) {
            }

            String category = NetRequestStats.getCategory(url, scene, ips);

            // The sequence get, putIfAbsent, get again means that when two threads meet a new
            // category at once, only one map is stored and both then lock and write that same map.
            NavigableMap<Long, TimingInfo> categorySample = categorySamples.get(category);
            if (categorySample == null) {
                categorySamples.putIfAbsent(category, new ConcurrentSkipListMap<>());
                categorySample = categorySamples.get(category);
            }

            // record category traffic
            synchronized (categorySample) {
                // The newest snapshot is copied rather than changed, so the stored earlier entry
                // keeps its value for diffSnapshot to subtract. Without the lock, two records
                // could copy the same base and one increment would be lost.
                TimingInfo last = null;
                if (categorySample.lastEntry() != null) {
                    last = copySnapshot(categorySample.lastEntry().getValue());
                }
                if (last == null) {
                    last = new TimingInfo();
                }
                // Example: a base of rx 100, tx 40, total 140 plus a record with rxBytes 10 and
                // txBytes 5 gives a new snapshot of 110, 45, 155.
                last.elapsedMillis += record.rxBytes;
                last.endMillis += record.txBytes;
                last.startMillis += record.rxBytes + record.txBytes;
                recordSample(last, categorySample);
            }

            // record total traffic as well
            synchronized (totalSamples) {
                // Adds the same bytes to the overall series under its own lock, so the category
                // and total counters advance independently.
                TimingInfo last = null;
                if (totalSamples.lastEntry() != null) {
                    last = copySnapshot(totalSamples.lastEntry().getValue());
                }
                if (last == null) {
                    last = new TimingInfo();
                }
                last.elapsedMillis += record.rxBytes;
                last.endMillis += record.txBytes;
                last.startMillis += record.rxBytes + record.txBytes;
                recordSample(last, totalSamples);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Copies field by field so a new snapshot can be built from a stored one without changing it;
     * null in gives null out.
     */
    public final TimingInfo copySnapshot(TimingInfo original) {
        if (original == null) {
            return null;
        }
        TimingInfo copy = new TimingInfo();
        copy.endMillis = original.endMillis;
        copy.elapsedMillis = original.elapsedMillis;
        copy.startMillis = original.startMillis;
        return copy;
    }

    /**
     * Returns how much the counters grew from the first snapshot at or after startMillis to the
     * last one at or before endMillis. It returns null for an empty or reversed range, when one
     * side has no snapshot, or on an error, which is reported. Each difference is clamped at zero,
     * because when no sample falls inside the range the ceiling entry lies after the floor entry.
     * Example: snapshots at 1000 (total 500) and 3000 (total 800) with range 900 to 3500 give 300;
     * the bytes of the sample at 1000 itself are not counted.
     */
    public final TimingInfo diffSnapshot(long startMillis, long endMillis, NavigableMap<Long, TimingInfo> source) {
        if (startMillis >= endMillis) {
            return null;
        }
        try {
            Map.Entry<Long, TimingInfo> start = source.ceilingEntry(startMillis);
            Map.Entry<Long, TimingInfo> end = source.floorEntry(endMillis);
            if (start == null || end == null) {
                return null;
            }
            TimingInfo result = new TimingInfo();
            result.endMillis = Math.max(end.getValue().endMillis - start.getValue().endMillis, 0L);
            result.elapsedMillis = Math.max(end.getValue().elapsedMillis - start.getValue().elapsedMillis, 0L);
            result.startMillis = Math.max(end.getValue().startMillis - start.getValue().startMillis, 0L);
            return result;
        } catch (Throwable e) {
            CrashReporter.reportException(e, e.getClass().getName());
            return null;
        }
    }

    /**
     * Builds a flat map for the range: prefix_traffic_rxBytes, _txBytes and _total for each
     * category that has usable snapshots, the same keys with the total prefix, and peak_traffic_*
     * for the busiest window. A category or total without usable snapshots is left out rather than
     * written as zero.
     */
    public final Map<String, Object> buildTrafficReport(long startTimeMillis, long endTimeMillis) {
        Map<String, Object> result = new HashMap<>();

        for (Map.Entry<String, NavigableMap<Long, TimingInfo>> entry : categorySamples.entrySet()) {
            String prefix = entry.getKey();
            TimingInfo snapshot = diffSnapshot(startTimeMillis, endTimeMillis, entry.getValue());
            if (snapshot != null) {
                result.put(prefix + "_traffic_rxBytes", snapshot.elapsedMillis);
                result.put(prefix + "_traffic_txBytes", snapshot.endMillis);
                result.put(prefix + "_traffic_total", snapshot.startMillis);
            }
        }

        TimingInfo total = diffSnapshot(startTimeMillis, endTimeMillis, totalSamples);
        if (total != null) {
            result.put("total_traffic_rxBytes", total.elapsedMillis);
            result.put("total_traffic_txBytes", total.endMillis);
            result.put("total_traffic_total", total.startMillis);
        }

        // Peak traffic: the busiest fixed-length window inside the requested range
        TimingInfo diff = null;
        // The range is cut into consecutive windows of the configured length, with the last one
        // clipped at endTimeMillis. Example: 0 to 2500 with a length of 1000 gives 0–1000,
        // 1000–2000 and 2000–2500. The largest total wins and a tie keeps the earlier window. Peak
        // keys are still written, as zeros, when no window has traffic.
        if (endTimeMillis > startTimeMillis) {
            long durationThreshold = NetTunnelConfig.getFfpPeakDurationMils();
            // A zero or negative length turns the peak search off, which also keeps the loop from
            // failing to advance.
            if (durationThreshold > 0) {
                diff = new TimingInfo();
                long maxTotalTraffic = 0;

                long windowEndMillis;
                for (long windowStartMillis = startTimeMillis; windowStartMillis < endTimeMillis; windowStartMillis = windowEndMillis) {
                    windowEndMillis = windowStartMillis + durationThreshold;
                    TimingInfo windowSnapshot = diffSnapshot(windowStartMillis, Math.min(windowEndMillis, endTimeMillis), totalSamples);
                    if (windowSnapshot != null && windowSnapshot.startMillis > maxTotalTraffic) {
                        maxTotalTraffic = windowSnapshot.startMillis;
                        diff.endMillis = windowSnapshot.endMillis;
                        diff.elapsedMillis = windowSnapshot.elapsedMillis;
                        diff.startMillis = maxTotalTraffic;
                    }
                }
            }
        }

        if (diff != null) {
            result.put("peak_traffic_rxBytes", diff.elapsedMillis);
            result.put("peak_traffic_txBytes", diff.endMillis);
            result.put("peak_traffic_total", diff.startMillis);
        }

        return result;
    }

    /**
     * Also seeds seven fixed categories so they exist before any record arrives. put replaces an
     * existing map, so a second call discards the samples already collected for these names.
     */
    public final void initCategories(Context context) {
        Metrics.getInstance().addTrafficListener(this);
        this.categorySamples.put("api", new ConcurrentSkipListMap<>());
        this.categorySamples.put("img", new ConcurrentSkipListMap<>());
        this.categorySamples.put("conf", new ConcurrentSkipListMap<>());
        this.categorySamples.put("file", new ConcurrentSkipListMap<>());
        this.categorySamples.put("pre_file", new ConcurrentSkipListMap<>());
        this.categorySamples.put("report", new ConcurrentSkipListMap<>());
        this.categorySamples.put("other", new ConcurrentSkipListMap<>());
    }

    /**
     * A second sample in the same millisecond replaces the first, which loses no bytes because the
     * newer snapshot is a running total that already includes them. At most one oldest entry is
     * evicted per insert. Eviction removes history but not counts, because later snapshots already
     * carry the totals.
     */
    public final void recordSample(TimingInfo sample, NavigableMap<Long, TimingInfo> samples) {
        try {
            samples.put(System.currentTimeMillis(), sample);
            if (samples.size() > NetTunnelConfig.getFfpMaxRecordCount()) {
                samples.pollFirstEntry();
            }
        } catch (Throwable e) {
            CrashReporter.reportException(e, e.getClass().getName());
        }
    }
}
