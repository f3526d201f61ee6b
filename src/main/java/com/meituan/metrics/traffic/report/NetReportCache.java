/*
 * Keeps a bounded, time-ordered cache of network report items keyed by request end time and links
 * them to color intervals (spans tagged by callers) and to image-load statistics. addRecord evicts
 * expired and excess records, sends finished intervals through reportIntervals, tags the item with
 * each overlapping interval and stores it. Items leaving the cache pass through finalizeRecord,
 * which either waits for a bound image request or sends a colored report subject to sampling.
 * Interval creation and image progress work are queued on a single-thread executor, while
 * addRecord, both eviction methods and queryByTimeRange synchronize on the instance. The static
 * config switches features and sizes, and extendCapacity/restoreCapacity move between reduced and
 * extended capacity and expiry by reference count.
 */
package com.meituan.metrics.traffic.report;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.kitefly.Log;
import com.meituan.metrics.AbsNetReportProvider;
import com.squareup.picasso.ImageLoadStats;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 缓存 {@link AbsNetReportProvider.NetReportItem}，并且监听图片请求的变化，在图片请求完成后进行数据合并和缓存。
 * 由时间作为Key，缓存同一个时间的请求
 * 提供两种缓存容量和过期时间，需要调用 {@link NetReportCache#extendCapacity()} 和 {@link NetReportCache#restoreCapacity()} 在两者之间切换。
 */
public final class NetReportCache {

    /**
     * Registered with ImageLoadStats by NetReportConfigListener when enableNeoCoreImage is on.
     */
    public static final ImageRequestListener imageListener = new ImageRequestListener();

    public static final class ImageRequestListener extends ImageLoadStats.StatsListener {

        @Override
        public final void onFinished(ImageLoadStats stats, boolean cancelled) {
            // Only completed, non-cancelled stats are queued; pendingRequests is a synchronized
            // list, so this add needs no further lock.
            if (!cancelled && stats != null) {
                InstanceHolder.instance.pendingRequests.add(stats);
            }
        }

        @Override
        public final void onProgress(final ImageLoadStats stats, final int progress, final long completed) {
            // Progress handling moves onto the cache's single-thread executor, so
            // ImageProgressTask runs one at a time with IntervalRecordTask.
            InstanceHolder.instance.executor.submit(new ImageProgressTask(stats, progress, completed));
        }
    }

    /**
     * One tagged span [beginTime, endTime]; addRecord calls recordRequest for each cached request
     * whose start-end range overlaps it, and reportIntervals sends its summary once the span ends
     * more than the expiry window ago.
     */
    public static final class ColorInterval {
        public String colorTag;

        public long beginTime;

        public long endTime;

        public int requestCount = 0;

        /**
         * Keyed by host, or host plus path for whitelisted paths; each value holds count,
         * net_request_size and net_response_size as Long totals.
         */
        public HashMap netInfoByHost = new HashMap();

        public long lastEvictedTime = 0;

        public String lastEvictedReason = null;

        /**
         * Set by reportIntervals so a summary goes out once even when the interval stays in the
         * list.
         */
        public boolean reported = false;

        public String ffpPage;
        public int ffpSampleType;
        public String ffpType;

        public Map<String, Object> extras;

        /**
         * extras must be non-null when enableLag is on, since it is read here before any null
         * check.
         */
        public ColorInterval(String colorTag, long begin, long end, Map<String, Object> extras, long lastEvictedTime, String lastEvictedReason, String ffpType) {
            this.colorTag = colorTag;
            this.beginTime = begin;
            this.endTime = end;
            // ffpPage and ffpSampleType are filled only with enableLag; otherwise ffpPage stays
            // null, so the gate in recordRequest and applyToRecord always passes.
            if (config.enableLag) {
                Object ffpPage = extras.get("ffp_page");
                if (ffpPage instanceof String) {
                    this.ffpPage = (String) ffpPage;
                }
                Object ffpSampleType = extras.get("ffpSampleType");
                if (ffpSampleType instanceof Integer) {
                    this.ffpSampleType = (int) ffpSampleType;
                }
            }
            this.extras = extras;
            // 只有区间开始不晚于上次淘汰时间时才记录淘汰信息
            if (begin <= lastEvictedTime) {
                // For a last eviction at 1000, an interval beginning at 900 keeps the eviction
                // data, while one beginning at 1100 keeps 0 and null, which reportIntervals then
                // omits.
                this.lastEvictedTime = lastEvictedTime;
                this.lastEvictedReason = lastEvictedReason;
            }
            this.ffpType = ffpType;
        }

        public final void recordRequest(AbsNetReportProvider.NetReportItem report) {
            // With enableNeoCoreImage on, only intervals whose ffpType is "success" count or tag
            // requests.
            if (config.enableNeoCoreImage && !"success".equals(ffpType)) {
                return;
            }
            requestCount++;
            if (config.netInfoFfpPageEnable) {
                Object host = report.metrics.get("host");
                if (host != null) {
                    Object path = report.metrics.get("path");
                    String requestId;
                    // Whitelisted paths are tracked on their own: host a.com with whitelisted path
                    // /x gives key a.com/x, any other path gives just a.com.
                    if (path != null && config.ffpHostForPathWhiteList != null && config.ffpHostForPathWhiteList.contains(path.toString())) {
                        requestId = host.toString() + path.toString();
                    } else {
                        requestId = host.toString();
                    }
                    long netRequestSize = report.json.optLong("net_request_size", 0L);
                    long netResponseSize = report.json.optLong("net_response_size", 0L);
                    // A request with a zero or missing size on either side still adds to
                    // requestCount but not to the per-host totals.
                    if (netRequestSize > 0 && netResponseSize > 0) {
                        HashMap netInfo = (HashMap) netInfoByHost.get(requestId);
                        if (netInfo == null) {
                            netInfo = new HashMap();
                            netInfo.put("count", 1L);
                            netInfo.put("net_request_size", netRequestSize);
                            netInfo.put("net_response_size", netResponseSize);
                            netInfoByHost.put(requestId, netInfo);
                        } else {
                            // The casts rely on both branches storing Long values under these
                            // three keys.
                            long count = (Long) netInfo.get("count");
                            long requestSizeTotal = (Long) netInfo.get("net_request_size");
                            long responseSizeTotal = (Long) netInfo.get("net_response_size");
                            netInfo.put("count", count + 1);
                            netInfo.put("net_request_size", requestSizeTotal + netRequestSize);
                            netInfo.put("net_response_size", responseSizeTotal + netResponseSize);
                        }
                    }
                }
            }

            // Sample types 1 and 3, or no ffp page, let the interval tag the request; other sample
            // types only count it.
            if (ffpSampleType == 1 || ffpSampleType == 3 || TextUtils.isEmpty(ffpPage)) {
                // The first interval in list order to reach a request sets color_interval, extras
                // and business_elapsed_time; later ones only add to color_intervals. Intervals A
                // (100 to 300) then B (200 to 250) give color_interval A, business_elapsed_time
                // 200 and color_intervals {A: 200, B: 50}.
                if (!report.metrics.containsKey("color_interval")) {
                    report.metrics.put("color_interval", colorTag);
                    if (extras != null) {
                        // putAll can overwrite existing metric keys with the interval's extras.
                        report.metrics.putAll(extras);
                    }
                    try {
                        // A failing put is ignored so the color_intervals step below still runs.
                        report.json.put("business_elapsed_time", endTime - beginTime);
                    } catch (Throwable ignored) {
                    }
                }
                Object colorIntervals = report.metrics.get("color_intervals");
                // A value under color_intervals that is not a Map is replaced with a new map.
                if (colorIntervals instanceof Map) {
                    try {
                        ((Map) colorIntervals).put(colorTag, endTime - beginTime);
                    } catch (Throwable ignored) {
                    }
                } else {
                    Map<String, Long> colorIntervalsMap = new HashMap<>();
                    colorIntervalsMap.put(colorTag, endTime - beginTime);
                    report.metrics.put("color_intervals", colorIntervalsMap);
                }
            }
        }

        /**
         * Same tagging rules as recordRequest, applied to an image record's tags; each applying
         * interval recomputes crossType, so a later interval that matches a case overwrites the
         * earlier result, while elapsedTime comes only from the first.
         */
        public final void applyToRecord(final ImageColorRecord record) {
            if (ffpSampleType == 1 || ffpSampleType == 3 || TextUtils.isEmpty(ffpPage)) {
                record.computeCrossType(beginTime, endTime);
                record.tags.put("ffpType", ffpType);
                if (!record.tags.containsKey("color_interval")) {
                    record.tags.put("color_interval", colorTag);
                    if (extras != null) {
                        record.tags.putAll(extras);
                    }
                    record.elapsedTime = endTime - beginTime;
                }
                Object colorIntervals = record.tags.get("color_intervals");
                if (colorIntervals instanceof Map) {
                    try {
                        ((Map) colorIntervals).put(colorTag, endTime - beginTime);
                    } catch (Throwable ignored) {
                    }
                } else {
                    Map<String, Long> colorIntervalsMap = new HashMap<>();
                    colorIntervalsMap.put(colorTag, endTime - beginTime);
                    record.tags.put("color_intervals", colorIntervalsMap);
                }
            }
        }
    }

    /**
     * Image request seen against color intervals; report merges its stats, cross type and any
     * NetReportItem bound in pendingByRequest into one net_group_core event.
     */
    public static final class ImageColorRecord {
        /**
         * Maps ImageLoadStats to the NetReportItem given to bindRequest when enableNeoCoreImage is
         * on; report removes the entry.
         */
        public static ConcurrentHashMap pendingByRequest = new ConcurrentHashMap();

        public int crossType = 0;

        public long beginTime;

        public long endTime;

        public long elapsedTime;

        public ImageLoadStats request;

        public HashMap tags;

        public ImageColorRecord(ImageLoadStats request) {
            this.request = request;
            this.beginTime = request.startReqImgTime;
            this.tags = new HashMap();
        }

        /**
         * Places [beginTime, endTime] against interval [bt, et], checked in order: 4 spans past
         * both ends, 3 lies inside, 2 starts inside, 1 ends inside; otherwise crossType keeps its
         * value. For bt 100 and et 200, record 50 to 250 gives 4, 120 to 180 gives 3, 150 to 260
         * gives 2 and 50 to 150 gives 1.
         */
        public final void computeCrossType(long bt, long et) {
            if (beginTime < bt && endTime > et) {
                this.crossType = 4;
            } else if (beginTime >= bt && endTime <= et) {
                this.crossType = 3;
            } else if (beginTime > bt && beginTime < et) {
                this.crossType = 2;
            } else if (endTime > bt && endTime < et) {
                this.crossType = 1;
            }
        }

        public final void report() {
            Log.Builder lb = new Log.Builder("");
            lb.reportChannel("p14");
            lb.tag("net_group_core");
            lb.lv4LocalStatus(true);
            final Map<String, Object> tagsWrapper = new HashMap<>(); // tags : {...} , details : {...}
            Map<String, Object> reportsWrapper = new HashMap<>();
            // Failed loads report the error map, others the full map.
            Map<String, Object> reports = request.errorCode != 0 ? request.toErrorMap() : request.toFullMap();
            tags.putAll(reports);
            tags.put("interval_cross_type", this.crossType);
            Objects.requireNonNull(request);
            // With color_tag set to null, shouldReport below passes only when the tags hold
            // color_interval, so the sampling branch never keeps these records.
            tags.put("color_tag", null);
            tagsWrapper.put("tags", tags);
            // The pending entry is removed before the sampling check, so it is cleared even when
            // nothing is reported.
            AbsNetReportProvider.NetReportItem netReportItem = (AbsNetReportProvider.NetReportItem) pendingByRequest.remove(request);
            if (!NetReportCache.shouldReport(tags)) {
                return;
            }
            Map<String, Object> durationMap = request.toDurationMap();
            durationMap.put("business_elapsed_time", this.elapsedTime);
            tagsWrapper.put("details", durationMap);
            reportsWrapper.put("image_extra", tagsWrapper);
            if (netReportItem != null) {
                if (netReportItem.metrics != null) {
                    for (Map.Entry<String, Object> entry : netReportItem.metrics.entrySet()) {
                        // The item's own image_extra is skipped so the one built here is kept.
                        if ("image_extra".equals(entry.getKey())) {
                            continue;
                        }
                        reportsWrapper.put(entry.getKey(), entry.getValue());
                    }
                }
                if (netReportItem.json != null) {
                    lb.details(netReportItem.json.toString());
                }
            }
            lb.optional(reportsWrapper);
            BabelReporter2.report(lb.build());
        }
    }

    @Keep
    public static final class Config {
        public boolean allEnable = true;

        /**
         * Off by default: until a config sets it, addRecord, recordInterval and queryByTimeRange
         * do nothing.
         */
        public boolean enable = false;

        /**
         * Reduced mode keeps at most 50 items, each for 1500 ms after its end time.
         */
        public int reducedCapacity = 50;

        /**
         * Extended mode, used while extendCapacity holds a reference: 200 items for 10000 ms.
         */
        public int extendedCapacity = 200;

        public long reducedExpireDurationMillis = 1500L;

        public long extendedExpireDurationMillis = 10000L;

        /**
         * Probability of keeping a color-tagged item that no interval tagged, unless
         * specifiedSampleRate gives a rate for that tag.
         */
        public double colorSampleRate = 0.1;

        public Map<String, Double> specifiedSampleRate = Collections.emptyMap();

        public List<String> ffpFilterColorTagBlacklist = Collections.emptyList();

        public boolean enableLag = false;

        public boolean enableMRNExtra = false;

        public boolean netInfoFfpPageEnable = false;

        public boolean netInfoOfPhasesEnable = false;

        public List<String> ffpHostForPathWhiteList = Collections.emptyList();

        public boolean enableNeoCoreImage = false;

        /**
         * Cap on intervals kept in the list after reporting when enableNeoCoreImage is on.
         */
        public int intervalCacheCapacity = 20;

        public long neoCoreImageExpireDurationMillis = 10000L;

        public boolean netInfoMigrate = false;

        public List<String> loganReportBlackList = Collections.emptyList();

        private Config() {
        }
    }

    /**
     * Replaced as a whole by NetReportConfigListener; volatile so readers pick up the new object.
     */
    public static volatile Config config = new Config();

    private static final Random random = new Random();

    public volatile int capacity;

    public volatile long expireDurationMillis;

    /**
     * Total item count across all lists in recordsByTime, kept in step by addRecord and both
     * eviction methods.
     */
    public volatile int size = 0;

    // extendCapacity / restoreCapacity 的引用计数
    public final AtomicInteger refCount = new AtomicInteger();

    /**
     * End time of the most recently evicted bucket, with lastEvictReason naming how it left.
     */
    public long lastExpiredTime = 0L;

    public String lastEvictReason = "";

    /**
     * Buckets of items sharing one request_end_time, ordered so the oldest bucket comes first.
     */
    public TreeMap<Long, List<AbsNetReportProvider.NetReportItem>> recordsByTime = new TreeMap<>();

    public List<ImageLoadStats> pendingRequests = Collections.synchronizedList(new ArrayList<ImageLoadStats>());

    public final TreeMap<Long, List<ImageColorRecord>> colorRecordsByTime = new TreeMap<>();

    /**
     * Item-to-stats links made by bindRequest and consumed by finalizeRecord.
     */
    public ConcurrentHashMap requestMap = new ConcurrentHashMap(); // map of (NetReportItem, image request stats)

    public ArrayList intervals = new ArrayList(); // list of intervals

    public final ScheduledExecutorService executor;

    /**
     * Starts in reduced mode with whatever config is current, reads the config key through Horn's
     * cache and registers the same listener for later updates.
     */
    public NetReportCache() {
        capacity = config.reducedCapacity;
        expireDurationMillis = config.reducedExpireDurationMillis;
        executor = Jarvis.newSingleThreadScheduledExecutor("NetColorCache");
        Horn.accessCache("netlib_color_report_cache_config", NetReportConfigListener.instance);
        Horn.register("netlib_color_report_cache_config", NetReportConfigListener.instance);
    }

    /**
     * Holder idiom: the instance, its executor and the Horn registration are created on first
     * access to InstanceHolder, including from the image listener callbacks.
     */
    public static final class InstanceHolder {
        public static final NetReportCache instance = new NetReportCache();
    }

    /**
     * Items without metrics, json, a Long request_end_time or a Long request_start_time are
     * dropped, as are ones already past the window: with 1500 ms and end time 1000, a call at 2400
     * keeps it and one at 2600 drops it.
     */
    public final synchronized void addRecord(AbsNetReportProvider.NetReportItem report, long currentTimeMillis) {
        if (!config.enable) {
            return;
        }
        if (report.metrics != null && report.json != null) {
            // Expiry runs before the freshness check so stale buckets are finalized and their
            // count freed first.
            evictExpired(currentTimeMillis);
            Object end_time = report.metrics.get("request_end_time");
            if (end_time instanceof Long) {
                Object start_time = report.metrics.get("request_start_time");
                if (start_time instanceof Long && currentTimeMillis - (long) end_time < expireDurationMillis) {
                    //在请求结束时将dolphin的一些参数加上
                    if (report.metrics != null && !report.metrics.containsKey("dolphin")) {
                        Map<String, Object> dolphinExtras = NetLogReporter.getDolphinExtras();
                        if (dolphinExtras != null && !dolphinExtras.isEmpty()) {
                            // netStatus is also lifted to the top level of metrics; the dolphin
                            // map itself is stored by reference.
                            if (dolphinExtras.containsKey("netStatus")) {
                                report.metrics.put("netStatus", dolphinExtras.get("netStatus"));
                            }
                            report.metrics.put("dolphin", dolphinExtras);
                        }
                    }
                    // Evicts whole oldest buckets until there is room, so one pass may remove
                    // several items and leave size well under capacity.
                    while (size >= capacity) {
                        evictOldest();
                    }
                    // Expired intervals are summarized before matching, so this request cannot add
                    // to a summary sent in this call.
                    reportIntervals(currentTimeMillis);
                    for (ColorInterval interval : (ArrayList<ColorInterval>) intervals) {
                        // Closed-range overlap: interval [100, 200] matches requests spanning 150
                        // to 300 or 50 to 100, but not 201 to 300.
                        if (interval.beginTime <= (long) end_time && (long) start_time <= interval.endTime) {
                            interval.recordRequest(report);
                        }
                    }
                    List<AbsNetReportProvider.NetReportItem> requests = recordsByTime.get((long) end_time);
                    if (requests == null) {
                        requests = new ArrayList<>();
                        recordsByTime.put((long) end_time, requests);
                    }
                    requests.add(report);
                    size++;
                }
            }
        }
    }

    /**
     * Not synchronized; both maps are concurrent. The link lets finalizeRecord hold the item's
     * report until its image finishes.
     */
    public final void bindRequest(ImageLoadStats stats, AbsNetReportProvider.NetReportItem request) {
        requestMap.put(request, stats);
        if (config.enableNeoCoreImage) {
            ImageColorRecord.pendingByRequest.put(stats, request);
        }
    }

    /**
     * The interval is only queued here; it enters the list once the executor runs
     * IntervalRecordTask.
     */
    public final synchronized void recordInterval(String colorTag, long begin, long end, Map<String, Object> extras, String type) {
        if (!config.enable) {
            return;
        }
        executor.submit(new IntervalRecordTask(this, colorTag, begin, end, extras, type));
    }

    public final synchronized void evictExpired(long currentTimeMillis) {
        // Buckets ending at or before now minus the window go: at 5000 with 1500 ms, keys up to
        // and including 3500 are removed.
        long earliest = currentTimeMillis - expireDurationMillis;
        // Keys are copied first because removing from the TreeMap while iterating its headMap view
        // would fail.
        ArrayList ts = new ArrayList(recordsByTime.headMap(earliest, true).keySet());
        if (ts.isEmpty()) {
            // 没有可淘汰的数据
            return;
        }
        for (Object time : ts) {
            List<AbsNetReportProvider.NetReportItem> elapsed = recordsByTime.remove(time);
            if (elapsed == null) {
                continue;
            }
            size -= elapsed.size();
            for (final AbsNetReportProvider.NetReportItem request : elapsed) {
                finalizeRecord(request);
            }
            lastExpiredTime = (long) time;
        }
        // Because of the early return, the reason is set only when a bucket was actually removed.
        lastEvictReason = "expired";
    }

    /**
     * Items tagged by an interval always pass; otherwise a String color_tag is kept by sampling,
     * and a missing or non-String tag is dropped.
     */
    public static boolean shouldReport(Map<String, Object> colorTags) {
        boolean matched = colorTags.containsKey("color_interval");
        if (!matched) {
            Object colorTagValue = colorTags.get("color_tag");
            if (colorTagValue instanceof String) {
                matched = !NetReportCache.isSampledOut((String) colorTagValue);
            }
        }
        return matched;
    }

    /**
     * Runs inside synchronized addRecord. Intervals that ended less than the window ago are
     * skipped; others are sent once as net.color.interval with value end minus begin.
     */
    public final void reportIntervals(long currentTimeMillis) {
        // Intervals over the cap, counted before the loop; zero or negative means nothing is
        // trimmed.
        int excess = intervals.size() - config.intervalCacheCapacity;
        for (Iterator iterator = intervals.iterator(); iterator.hasNext(); ) {
            ColorInterval interval = (ColorInterval) iterator.next();
            if (currentTimeMillis - interval.endTime < expireDurationMillis) {
                continue;
            }
            if (!interval.reported) {
                interval.reported = true;
                Map<String, Object> map = new HashMap<>();
                map.put("colorTag", interval.colorTag);
                map.put("begin", interval.beginTime);
                map.put("end", interval.endTime);
                map.put("requestCount", interval.requestCount);
                if (config.netInfoFfpPageEnable) {
                    map.put("requestInfo", interval.netInfoByHost);
                    long requestSizeTotal = 0L;
                    long responseSizeTotal = 0L;
                    for (Object netInfo : interval.netInfoByHost.values()) {
                        // Totals sum every host entry: a.com {100, 2000} and b.com {50, 500} give
                        // 150 and 2500.
                        requestSizeTotal += (Long) ((HashMap) netInfo).get("net_request_size");
                        responseSizeTotal += (Long) ((HashMap) netInfo).get("net_response_size");
                    }
                    map.put("requestSizeTotal", requestSizeTotal);
                    map.put("responseSizeTotal", responseSizeTotal);
                }
                // Eviction data is sent only when the constructor kept it.
                if (interval.lastEvictedTime != 0 && interval.lastEvictedReason != null) {
                    map.put("lastEvictedTime", interval.lastEvictedTime);
                    map.put("lastEvictedReason", interval.lastEvictedReason);
                }
                if (interval.extras != null) {
                    map.putAll(interval.extras);
                }
                BabelReporter2.reportGeneral(new Log.Builder("").tag("net.color.interval").optional(map).value(interval.endTime - interval.beginTime).generalChannelStatus(true).build());
            }
            if (!config.enableNeoCoreImage) {
                // remove immediately unless config.enableNeoCoreImage = true
                iterator.remove();
            } else if (excess > 0) {
                // With enableNeoCoreImage, expired intervals stay for image matching and only the
                // excess goes, from the front: 25 intervals with cap 20 drop the first five
                // expired ones met.
                iterator.remove();
                excess--;
            }
        }
    }

    /**
     * Removes the whole earliest bucket regardless of its age and finalizes each item in it.
     */
    public final synchronized void evictOldest() {
        Map.Entry<Long, List<AbsNetReportProvider.NetReportItem>> entry = recordsByTime.firstEntry();
        if (entry == null) {
            return;
        }
        List<AbsNetReportProvider.NetReportItem> deleted = recordsByTime.remove(entry.getKey());
        if (deleted == null) {
            return;
        }
        size -= deleted.size();
        for (final AbsNetReportProvider.NetReportItem request : deleted) {
            finalizeRecord(request);
        }
        lastExpiredTime = entry.getKey();
        lastEvictReason = "oldest";
    }

    public final void extendCapacity() {
        // Only the first of nested calls switches mode; later ones just count. Config values are
        // read before the lock, and nothing changes while config.enable is false, though the count
        // still moves.
        if (refCount.incrementAndGet() == 1) {
            final int targetCapacity = config.extendedCapacity;
            final long targetExpireDuration = config.extendedExpireDurationMillis;
            synchronized (this) {
                if (!config.enable) {
                    return;
                }
                capacity = targetCapacity;
                expireDurationMillis = targetExpireDuration;
            }
        }
    }

    public final void restoreCapacity() {
        // Only the call that brings the count back to zero restores reduced mode.
        if (refCount.decrementAndGet() == 0) {
            final int targetCapacity = config.reducedCapacity;
            final long targetExpireDuration = config.reducedExpireDurationMillis;
            synchronized (this) {
                if (!config.enable) {
                    return;
                }
                capacity = targetCapacity;
                expireDurationMillis = targetExpireDuration;
            }
        }
    }

    public final void finalizeRecord(final AbsNetReportProvider.NetReportItem request) {
        // Items bound to an image are reported after that image finishes, through ImageReportTask;
        // unbound items go straight to reportColored.
        final ImageLoadStats stats = (ImageLoadStats) requestMap.remove(request);
        if (stats != null) {
            stats.runOnFinish(new ImageReportTask(this, request, stats, 0));
            return;
        }
        reportColored(request);
    }

    /**
     * Samples out when a uniform draw in [0, 1) exceeds the rate: at 0.1 about nine in ten tags
     * are dropped, and 1.0 never drops. A per-tag value in specifiedSampleRate overrides
     * colorSampleRate.
     */
    public static boolean isSampledOut(String colorTag) {
        Double colorSampleRate = null;
        if (config.specifiedSampleRate != null) {
            colorSampleRate = config.specifiedSampleRate.get(colorTag);
        }
        if (colorSampleRate == null) {
            colorSampleRate = config.colorSampleRate;
        }
        return ThreadLocalRandom.current().nextDouble() > colorSampleRate;
    }

    /**
     * Returns copies of cached items ending in [start, end] that have a Long start time and a
     * String color_tag not on the blacklist.
     */
    public final synchronized List<AbsNetReportProvider.NetReportItem> queryByTimeRange(long start, long end) {
        if (!config.enable) {
            return Collections.emptyList();
        }
        ArrayList<AbsNetReportProvider.NetReportItem> items = new ArrayList<>();
        for (Map.Entry<Long, List<AbsNetReportProvider.NetReportItem>> entry : recordsByTime.headMap(end, true).entrySet()) {
            for (AbsNetReportProvider.NetReportItem request : entry.getValue()) {
                // headMap applies the end bound; this key check applies the start bound.
                if (!(request.metrics.get("request_start_time") instanceof Long) || start > entry.getKey()) {
                    continue;
                }
                Object colorTagValue = request.metrics.get("color_tag");
                if (!(colorTagValue instanceof String)
                        || config.ffpFilterColorTagBlacklist != null && config.ffpFilterColorTagBlacklist.contains(colorTagValue)) {
                    continue;
                }
                Object extraMap = request.metrics.get("extra");
                // This changes the cached item's own extra map, adding host plus path (for example
                // a.com/x) as biz_request_id when absent.
                if (extraMap instanceof Map && !((Map) extraMap).containsKey("biz_request_id")) {
                    ((Map) extraMap).put("biz_request_id", String.valueOf(request.metrics.get("host")) + request.metrics.get("path"));
                }
                try {
                    // Callers get a new JSONObject holding the same top-level values, and metrics
                    // only in a read-only wrapper, so nested values stay shared with the cache; an
                    // item whose copy throws is left out.
                    JSONObject json = new JSONObject();
                    Iterator<String> iter = request.json.keys();
                    while (iter.hasNext()) {
                        final String key = iter.next();
                        json.put(key, request.json.get(key));
                    }
                    items.add(new AbsNetReportProvider.NetReportItem(Collections.<String, Object>unmodifiableMap(request.metrics), json));
                } catch (Throwable ignored) {
                }
            }
        }
        return items;
    }

    public static NetReportCache getInstance() {
        return InstanceHolder.instance;
    }

    public static boolean isAllEnabled() {
        return config.allEnable;
    }

    public static boolean isNeoCoreImageEnabled() {
        return config.enableNeoCoreImage;
    }

    public static boolean isLagEnabled() {
        return config.enableLag;
    }

    public static boolean isMRNExtraEnabled() {
        return config.enableMRNExtra;
    }

    public static boolean isNetInfoOfPhasesEnabled() {
        return config.netInfoOfPhasesEnable;
    }

    public static boolean isNetInfoMigrate() {
        return config.netInfoMigrate;
    }

    public static List<String> getLoganReportBlackList() {
        // Falls back to an empty list when the config holds null.
        return config.loganReportBlackList != null ? config.loganReportBlackList : Collections.<String>emptyList();
    }

    /**
     * Stores the image stats in the item's metrics as image_extra with tags and details, then
     * sends it through the same sampling as other colored items.
     */
    public static void reportImageExtra(AbsNetReportProvider.NetReportItem request, ImageLoadStats stats) {
        Map<String, Object> imageExtra = new HashMap<>();
        imageExtra.put("tags", stats.errorCode != 0 ? stats.toErrorMap() : stats.toFullMap());
        imageExtra.put("details", stats.toDurationMap());
        request.metrics.put("image_extra", imageExtra);
        reportColored(request);
    }

    /**
     * Sends a net_group_colored event: metrics go as optional fields and each json key except
     * business_elapsed_time is prefixed, so key x becomes colored_x.
     */
    public static void reportColored(AbsNetReportProvider.NetReportItem request) {
        // shouldReport reads request.metrics before the null check below, so metrics must be
        // non-null here.
        if (!shouldReport(request.metrics)) {
            return;
        }
        Log.Builder lb = new Log.Builder("");
        lb.reportChannel("p14");
        lb.tag("net_group_colored");
        lb.lv4LocalStatus(true);
        if (request.metrics != null) {
            lb.optional(request.metrics);
        }
        JSONObject jsonObject = new JSONObject();
        if (request.json != null) {
            Iterator<String> iter = request.json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    if ("business_elapsed_time".equals(key)) {
                        jsonObject.put(key, request.json.get(key));
                    } else {
                        jsonObject.put("colored_" + key, request.json.get(key));
                    }
                } catch (Throwable ignored) {
                }
            }
            lb.details(jsonObject.toString());
        }
        BabelReporter2.report(lb.build());
    }
}
