/*
 * Collects upload statistics for log requests and periodically reports them as two self-metric
 * logs through BabelReporter2. Each upload outcome enters record, which decides once per instance
 * whether this process is the main one and whether it is sampled, then feeds the shared
 * SlaCounters and a deque of five-second windows. Counters are filled only when sampled, while
 * window lengths grow for every main-process request with a tag. reportMetrics runs inside
 * record's lock, sends once more than a minute has passed since the first sampled record of the
 * interval, and then zeroes the counters so each report covers one interval.
 */
package com.meituan.android.common.kitefly;

import android.text.TextUtils;
import android.util.Pair;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class SlaReporter {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile SlaReporter instance;

    /**
     * addLength appends windows at the tail in rising id order, so the oldest sits at the head
     * where trimWindows removes it.
     */
    public final ConcurrentLinkedDeque<TimeWindow> windows = new ConcurrentLinkedDeque<>();
    /**
     * Sum of requestCount over the windows still in the deque; addLength adds to it and
     * trimWindows subtracts dropped windows, both while the instance lock is held.
     */
    public long totalLength = 0;
    /**
     * -1 means no reporting interval is open; the first sampled record sets it and reportMetrics
     * puts it back to -1 after sending.
     */
    public long lastReportTime = -1;

    public static SlaReporter getInstance() {
        if (instance == null) {
            synchronized (SlaReporter.class) {
                if (instance == null) {
                    instance = new SlaReporter();
                }
            }
        }
        return instance;
    }

    public static final class TimeWindow {
        /**
         * A window id, that is time in milliseconds divided by 5000, not a timestamp in
         * milliseconds.
         */
        public final long windowStart;
        /**
         * Sum of the logCount values added while this window was current.
         */
        public AtomicInteger requestCount;

        public TimeWindow(long startTime, int count) {
            this.windowStart = startTime;
            this.requestCount = new AtomicInteger(count);
        }
    }

    /**
     * Drops windows from the head whose id is below currentWindowId minus 11 and subtracts their
     * counts from totalLength; at id 20 the cutoff is 9, so windows 0 to 8 go and 9 to 20 stay.
     * Must run under the instance lock since totalLength is a plain long.
     */
    public final void trimWindows(long currentWindowId) {
        // keep only the last 11 windows of 5 seconds each
        long minWindowStart = currentWindowId - 11L;
        while (!windows.isEmpty() && windows.getFirst().windowStart < minWindowStart) {
            TimeWindow removed = windows.removeFirst();
            totalLength -= removed.requestCount.get();
        }
    }

    public static final class RequestInfo {
        public int statusCode;
        public long requestLength;
        public boolean realTime;
        public int logCount;
        public String tag;
        /**
         * Not set by the constructor, so it stays false unless a caller assigns it; record counts
         * one vip upload per request where it is true.
         */
        public boolean vip;

        public RequestInfo(int statusCode, long requestLength, boolean realTime, int logCount, String tag) {
            this.statusCode = statusCode;
            this.requestLength = requestLength;
            this.realTime = realTime;
            this.logCount = logCount;
            this.tag = tag;
        }
    }

    // SLA统计数据类
    public static final class SlaCounters {
        // 实时日志统计
        public final AtomicInteger rtCount = new AtomicInteger(0);
        public final AtomicInteger rtSuccessCount = new AtomicInteger(0);
        public final AtomicLong rtRequestLength = new AtomicLong(0);
        public final ConcurrentHashMap<String, Integer> rtTagCounts = new ConcurrentHashMap<>();
        public AtomicInteger vipCount = new AtomicInteger(0);

        // 离线日志统计
        public final AtomicInteger nrtCount = new AtomicInteger(0);
        public final AtomicInteger nrtSuccessCount = new AtomicInteger(0);
        public final AtomicLong nrtRequestLength = new AtomicLong(0);
        public final ConcurrentHashMap<String, Integer> nrtTagCounts = new ConcurrentHashMap<>();

        public final ConcurrentHashMap<String, Pair<Integer, Integer>> tagResults = new ConcurrentHashMap<>();

        public AtomicInteger pendingNrtLength = new AtomicInteger(0);
        public AtomicInteger pendingRtLength = new AtomicInteger(0);

        /**
         * Treats only 2xx as success: 204 counts, 304 and 199 do not.
         */
        public final boolean isSuccessCode(int statusCode) {
            return statusCode >= 200 && statusCode < 300;
        }

        /**
         * Picks the real-time or offline set of counters, bumps its request count, adds the byte
         * length and counts a success for a 2xx code; for a non-empty tag it also adds logCount to
         * that tag's running total, so two calls with tag a and counts 3 and 4 leave a mapped to
         * 7.
         */
        public final void addRequest(boolean realTime, long requestLength, int logCount, String tag, int statusCode) {
            if (realTime) {
                rtCount.incrementAndGet();
                rtRequestLength.addAndGet(requestLength);
                if (isSuccessCode(statusCode)) {
                    rtSuccessCount.incrementAndGet();
                }
            } else {
                nrtCount.incrementAndGet();
                nrtRequestLength.addAndGet(requestLength);
                if (isSuccessCode(statusCode)) {
                    nrtSuccessCount.incrementAndGet();
                }
            }

            // 更新标签统计
            if (!TextUtils.isEmpty(tag)) {
                ConcurrentHashMap<String, Integer> tagCounts = realTime ? rtTagCounts : nrtTagCounts;
                String tagKey = tag + (realTime ? "" : "");
                Integer existingCount = tagCounts.get(tagKey);
                if (existingCount == null) {
                    tagCounts.put(tagKey, logCount);
                } else {
                    tagCounts.put(tagKey, existingCount + logCount);
                }
            }
        }

        /**
         * Keeps per-tag success and failure tallies; reading the old Pair and putting the new one
         * happen under a lock on tagResults so two calls for the same tag do not both start from
         * the same old Pair, and a new Pair is built because its fields are final. An empty tag is
         * ignored.
         */
        public static void recordTagResult(SlaCounters counter, String logCategory, int statusCode) {
            if (TextUtils.isEmpty(logCategory))
                return;

            boolean isSuccess = counter.isSuccessCode(statusCode);

            synchronized (counter.tagResults) {

                Pair<Integer, Integer> oldResult = counter.tagResults.get(logCategory);
                int totalSuccessCount = (oldResult != null ? oldResult.first : 0);
                int totalFailCount = (oldResult != null ? oldResult.second : 0);

                if (isSuccess) {
                    totalSuccessCount++;
                } else {
                    totalFailCount++;
                }
                Pair<Integer, Integer> newResult = Pair.create(totalSuccessCount, totalFailCount);
                counter.tagResults.put(logCategory, newResult);
            }
        }
    }

    public final SlaCounters counters = new SlaCounters();

    /**
     * Guards the one-time decision of sampled and mainProcess; only the first call to record makes
     * it.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public boolean sampled = false;
    public boolean mainProcess = false;

    public final void record(RequestInfo requestInfo) {
        try {
            // sampleRate is read out of 10000: with 2500, nextInt(10000) yields 0 to 9999 and
            // falls below 2500 a quarter of the time; 10000 or more always samples and 0 or less
            // never does.
            if (initialized.compareAndSet(false, true)) {
                int sampleRate = KiteFlyConfig.getInstance().getSlaSampleRate();
                this.sampled = sampleRate >= 10000 || (sampleRate > 0
                        && new Random().nextInt(10000) < sampleRate);
                this.mainProcess = ContextProvider.getContext() != null
                        && ProcessUtils.isMainProcess(ContextProvider.getContext());
            }
            // Non-main processes and requests without a tag contribute nothing, not even window
            // length.
            if (!mainProcess)
                return;
            if (TextUtils.isEmpty(requestInfo.tag))
                return;
            if (sampled) {
                counters.addRequest(requestInfo.realTime,
                        requestInfo.requestLength, requestInfo.logCount,
                        requestInfo.tag, requestInfo.statusCode);
                counters.vipCount.addAndGet(requestInfo.vip ? 1 : 0);
                SlaCounters.recordTagResult(counters, requestInfo.tag,
                        requestInfo.statusCode);
            }

            // The windows, totalLength and lastReportTime are changed only while holding this
            // lock; reportMetrics runs inside it, and its own synchronized block re-enters the
            // same lock.
            synchronized (this) {
                // Window length grows for every tagged main-process request, sampled or not.
                addLength(requestInfo.logCount);
                if (sampled) {
                    // Opens the one-minute interval at the first sampled record after a report.
                    if (lastReportTime == -1) {
                        lastReportTime = TimeUtil.currentTimeMillisSNTP();
                    }
                    reportMetrics();
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Before the first record decides mainProcess and sampled both are false, so lengths passed in
     * then are not counted; the same holds for addPendingRtLength.
     */
    public final void addPendingNrtLength(int length) {
        if (KiteFlyConfig.getInstance().isSlaEnabled() && mainProcess && sampled)
            counters.pendingNrtLength.addAndGet(length);
    }

    public final void addPendingRtLength(int length) {
        if (KiteFlyConfig.getInstance().isSlaEnabled() && mainProcess && sampled)
            counters.pendingRtLength.addAndGet(length);
    }

    /**
     * Sends nothing until more than 60000 ms have passed since lastReportTime: with lastReportTime
     * 1,000,000 a call at 1,060,000 returns and one at 1,060,001 reports. The first log carries
     * raw counters, tag totals, stored low-frequency values and the recent window length; the
     * second carries per-tag rates and upload counts with the overall success rate as its value;
     * then every counter is reset.
     */
    public final void reportMetrics() {
        long now = TimeUtil.currentTimeMillisSNTP();
        if (now - lastReportTime <= 60000L)
            return;

        HashMap<String, Object> optionalMetrics = new HashMap<>();

        Map<String, Object> nonWindowMetrics = new HashMap<>();
        nonWindowMetrics.put("report_rt_count", counters.rtCount.get());
        nonWindowMetrics.put("report_nrt_count", counters.nrtCount.get());
        nonWindowMetrics.put("report_rt_request_length", counters.rtRequestLength.get());
        nonWindowMetrics.put("report_nrt_request_length", counters.nrtRequestLength.get());
        nonWindowMetrics.put("report_rt_success_count", counters.rtSuccessCount.get());
        nonWindowMetrics.put("report_nrt_success_count", counters.nrtSuccessCount.get());
        // Tag totals are merged in under their tag names; offline totals go in last, so when a tag
        // appears in both maps the offline count is the one sent.
        nonWindowMetrics.putAll(counters.rtTagCounts);
        nonWindowMetrics.putAll(counters.nrtTagCounts);
        optionalMetrics.putAll(nonWindowMetrics);

        // 低频指标
        Map<String, Object> lfMetrics;
        if (ContextProvider.getContext() != null) {
            lfMetrics = new HashMap<>();
            // Low-frequency values come from the babel-total-sla storage and are added only when
            // its stored sdkVersion equals the literal compared below; without a context or
            // storage the map is skipped entirely.
            CIPStorageCenter center = CIPStorageCenter.instance(ContextProvider.getContext(), "babel-total-sla", 2);
            if (center != null) {
                if ("4.17.25".equals(center.getString("sdkVersion", ""))) {
                    String[] keys = {"rtReportCount", "nrtReportCount", "vipReportCount", "rtNetThreadSuccess",
                            "dbInsertErrorCount", "rtLogTooLarge", "nrtLogTooLarge", "insertDBFailedCount"};
                    for (String key : keys) {
                        lfMetrics.put(key, center.getInteger(key, 0));
                    }
                }
            } else {
                lfMetrics = null;
            }
        } else {
            lfMetrics = null;
        }
        if (lfMetrics != null)
            optionalMetrics.putAll(lfMetrics);

        // 添加日志文件大小指标
        optionalMetrics.put("maxLogSize", KiteFlyConfig.getInstance().getMaxLogSize());

        long windowRequestLength = 0;
        try {
            // Window length is read only when SLA is enabled and this is the main process;
            // otherwise, or if reading throws, the log is sent with value 0.
            boolean inited = KiteFlyConfig.getInstance().isSlaEnabled() && mainProcess;
            if (inited) {
                synchronized (this) {
                    // Same window id formula as addLength, five-second buckets: 12,345 ms falls in
                    // window 2.
                    long currentWindowId = TimeUtil.currentTimeMillisSNTP() / 1000L / 5L;
                    trimWindows(currentWindowId);
                    windowRequestLength = totalLength;
                }
            }
        } catch (Throwable t) {

        }

        BabelReporter2.logNow(new Log.Builder(null).tag("babel_self_metrics")
                .value(windowRequestLength)
                .optional(optionalMetrics)
                .generalChannelStatus(true)
                .build());

        Map<String, Object> addMetrics = new HashMap<>();
        Map<String, Object> metrics = new HashMap<>();
        // Iterates over a snapshot of tagResults taken at this point.
        for (Map.Entry<String, Pair<Integer, Integer>> entry : new HashMap<>(counters.tagResults).entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Pair<Integer, Integer> value = entry.getValue();
            if (value == null) {
                continue;
            }
            int successCount = value.first;
            int failureCount = value.second;
            int total = successCount + failureCount;
            // Tags with no results are skipped so the rate never divides by zero; 3 successes and
            // 1 failure give 75.0, 3 and 1.
            if (total > 0) {
                metrics.put(key + "_success_rate", (double) successCount / total * 100.0);
                metrics.put(key + "_success_count", successCount);
                metrics.put(key + "_failure_count", failureCount);
            }
        }
        metrics.put("", counters.pendingNrtLength.get());
        metrics.put("", counters.pendingRtLength.get());
        metrics.put("vip_upload_count", counters.vipCount.get());
        metrics.put("rt_upload_count", counters.rtCount.get());
        metrics.put("nrt_upload_count", counters.nrtCount.get());
        metrics.put("rt_success_count", counters.rtSuccessCount.get());
        metrics.put("nrt_success_count", counters.nrtSuccessCount.get());
        metrics.put("rt_upload_interval", RtLogUploader.uploadInterval);
        metrics.put("nrt_upload_interval", NrtLogUploader.uploadInterval);
        addMetrics.putAll(metrics);

        int rtCount = counters.rtCount.get();
        int nrtCount = counters.nrtCount.get();
        int totalCount = rtCount + nrtCount;
        double successRate = 0;

        // Combined rate over both kinds: 8 of 10 real-time and 1 of 2 offline give 9 / 12 * 100 =
        // 75.0; with no requests the value stays 0.
        if (totalCount > 0) {
            int rtSuccess = counters.rtSuccessCount.get();
            int nrtSuccess = counters.nrtSuccessCount.get();

            successRate = (double) (rtSuccess + nrtSuccess) / totalCount
                    * 100.0;
        }

        BabelReporter2.logNow(new Log.Builder(null)
                .tag("babel_category_upload_metrics")
                .value(successRate)
                .optional(addMetrics)
                .generalChannelStatus(true)
                .build());

        // With lastReportTime back at -1 the next sampled record opens a new interval, so the
        // minute is counted from that record rather than from this report.
        lastReportTime = -1;
        counters.rtCount.set(0);
        counters.nrtCount.set(0);
        counters.rtRequestLength.set(0L);
        counters.nrtRequestLength.set(0L);
        counters.rtSuccessCount.set(0);
        counters.nrtSuccessCount.set(0);
        counters.rtTagCounts.clear();
        counters.nrtTagCounts.clear();
        counters.tagResults.clear();
        counters.pendingNrtLength.set(0);
        counters.pendingRtLength.set(0);
        counters.vipCount.set(0);
    }

    /**
     * Adds logCount to the current five-second window, opening a new one when the last window has
     * another id, then trims old windows. The window just touched is never trimmed because its id
     * is above the cutoff, so adding length to totalLength afterwards keeps the sum equal to the
     * deque. Callers must hold the instance lock.
     */
    public final void addLength(int length) {
        long currentWindowId = TimeUtil.currentTimeMillisSNTP() / 1000L / 5L;
        if (windows.isEmpty()
                || windows.getLast().windowStart != currentWindowId) {
            windows.add(new TimeWindow(currentWindowId, length));
        } else {
            windows.getLast().requestCount.getAndAdd(length);
        }
        trimWindows(currentWindowId);
        totalLength += length;
    }
}
