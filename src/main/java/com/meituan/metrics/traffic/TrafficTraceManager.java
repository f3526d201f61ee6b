/*
 * Singleton that follows the traffic of each app process through cumulative daily snapshots,
 * decides when trace data is saved and reported, and tracks foreground/background transitions.
 * init must run first: it reads thresholds from MetricsConfigManager, fills the static traceMap,
 * and in the main process reports and cleans up data left by the previous cold start. Only then
 * does it set initialized and register for callbacks. After that, TrafficListenerRegistry drives
 * onNetStateChanged and PageTraceHelper drives onForeground/onBackground. The handlers share the
 * instance fields and the CIPStorageCenter store "new_metrics_trace_config", whose keys let
 * non-main processes read counters the main process writes and keep P0 and background state across
 * process restarts.
 */
package com.meituan.metrics.traffic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StringSerializer;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.common.metricx.utils.ProcessUtils2;
import com.meituan.metrics.NamedSwitch;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.traffic.listener.ConnectionChangeListener;
import com.meituan.metrics.traffic.listener.TrafficListenerRegistry;
import com.meituan.metrics.traffic.report.TrafficTraceReportUtil;
import com.meituan.metrics.traffic.trace.BaseTrafficTrace;
import com.meituan.metrics.traffic.trace.BusinessDetailTrafficTrace;
import com.meituan.metrics.traffic.trace.DownloadReceiver;
import com.meituan.metrics.traffic.trace.MtLiveSummary;
import com.meituan.metrics.traffic.trace.NamedTrafficTrace;
import com.meituan.metrics.traffic.trace.PageStackTrace;
import com.meituan.metrics.traffic.trace.PageTrafficTrace;
import com.meituan.metrics.traffic.trace.SummaryTrafficTrace;
import com.meituan.metrics.traffic.trace.SysSummaryTrace;
import com.meituan.metrics.traffic.trace.TraceSQLHelper;
import com.meituan.metrics.traffic.trace.TraceScenario;
import com.meituan.metrics.traffic.trace.URIDetailTrafficTrace;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.metrics.util.TrafficSnapshot;
import com.sankuai.common.utils.ProcessUtils;

import androidx.core.math.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 流量 Trace 管理类
 */
public final class TrafficTraceManager implements ConnectionChangeListener, PageTraceHelper.BackgroundListener, PageTraceHelper.ForegroundListener {
    /**
     * Sole instance returned by getInstance. It is built in the static block after traceMap is
     * assigned.
     */
    public static final TrafficTraceManager instance;
    /**
     * Byte threshold for traffic in the first 600 seconds after a foreground process start (the P0
     * report). Values <= 0 turn the P0 check off. init overwrites the -1 default.
     */
    public static volatile long p0Threshold = -1;
    /**
     * Byte threshold for tx+rx summed over each ten-minute window (the P1 report). Values <= 0
     * turn the P1 check off.
     */
    public static volatile long p1Threshold = -1;
    /**
     * Growth between two snapshots above this many bytes saves all traces at once. The default is
     * 10 * 1024 * 1024 = 10,485,760 bytes. init replaces it, and a value <= 0 turns the early save
     * off.
     */
    public static volatile long saveThreshold = 10 * 1024 * 1024;
    /**
     * Set only at the end of init. Each callback returns at once until then, so no handler touches
     * a null storage or context.
     */
    public static volatile boolean initialized;
    /**
     * Keys "business" and "channel" map to trace names that registerTraces adds. Any other key is
     * ignored there.
     */
    public static volatile Map<String, Set<String>> customTrafficConfig;
    /**
     * Becomes "TrafficTraceManager_" plus the current process name in init. Until then it is null.
     */
    public static String logTag;

    /**
     * Byte threshold for background mobile traffic in one background stint. When it is <= 0, each
     * background snapshot deletes the BACKGROUND database file.
     */
    public long bgThreshold = -1;

    /**
     * Traffic of the current cold start. The main process adds deltas and persists them. Other
     * processes only reload the persisted values on each snapshot.
     */
    public long coldStartRx = 0;
    public long coldStartTx = 0;
    public long coldStartMobile = 0;

    /**
     * Previous snapshot and the baseline for deltas. It is null before the first snapshot, so the
     * first call computes no growth.
     */
    public TrafficSnapshot lastTrafficStats;
    /**
     * Date string of the last main-process cold start. A drop in daily totals on a different date
     * is read as a day change.
     */
    public String coldStartDate;
    /**
     * Start of the current P1 window in epoch milliseconds. It is set in init and moved to "now"
     * each time a window closes.
     */
    public long tenMinuteStartTime;
    /**
     * Start of the current P0 window. onNetStateChanged re-reads it from storage on each snapshot,
     * so the value -1 written by any process marks the window as finished.
     */
    public long processStartTime = -1;
    /**
     * Loaded from storage only while still 0, then grown in memory and written back after each
     * delta.
     */
    public long processStartRx = 0;
    public long processStartTx = 0;

    /**
     * P1 window counters. They live only in memory and go back to 0 when a window closes.
     */
    public long tenMinuteRx;
    public long tenMinuteTx;
    /**
     * Highest background mobile byte counts seen since the last reset. A new high enables the
     * BACKGROUND scenario.
     */
    public long bgMaxTx = 0;
    public long bgMaxRx = 0;
    public boolean isMainProcess = false;

    // 当前开启 trace 采集的场景集合
    public final CopyOnWriteArraySet<TraceScenario> traceScenarios = new CopyOnWriteArraySet<>();
    /**
     * When false, init turns on collection for every trace, and getEnabledDatabaseTypes returns
     * all three types. When true, collection follows the active traceScenarios.
     */
    public boolean smartTraceEnabled = false;
    /**
     * Static and shared by the singleton, keyed by trace name. registerTraces fills it once.
     */
    public static final ConcurrentHashMap<String, BaseTrafficTrace> traceMap;

    /**
     * Both are set by init. getColdStartDate can also create storage if it is still null.
     */
    public Context context;
    public CIPStorageCenter storage;

    static {
        // Assigned before instance, so the map already exists whenever the singleton is reachable.
        traceMap = new ConcurrentHashMap<>();
        instance = new TrafficTraceManager();
    }

    /**
     * Posted 10 s after init and run at once on each onBackground through TrafficCenter.scheduler.
     */
    public final androidx.activity.j saveTraceTask = new androidx.activity.j(this, 4);

    /**
     * Whenever this method runs, it saves every trace in traceMap and posts saveTraceTask again
     * 30,000 ms later on TrafficCenter.scheduler.
     */
    public static void runSaveTraceTask(TrafficTraceManager trafficTraceManager) {
        CommonUtils.saveAllTraces(traceMap);
        Logger2.debug(logTag, "saveTraceTask 保存一次trace");
        TrafficCenter.scheduler.postDelayed(trafficTraceManager.saveTraceTask, 30000L);
    }

    /**
     * Converts the foreground and background timestamp lists stored in storage to and from JSON.
     */
    public final TimeListSerializer timeListSerializer = new TimeListSerializer();
    /**
     * Cached result of getEnabledDatabaseTypes. null means it must be rebuilt. enableScenario and
     * disableBackgroundTrace reset it whenever traceScenarios changes.
     */
    public volatile Set<TraceSQLHelper.DatabaseType> databaseTypeCache = null;

    public static TrafficTraceManager getInstance() {
        return instance;
    }

    /**
     * Returns the shared static map itself, so changes made by callers affect every trace holder.
     */
    public final ConcurrentHashMap<String, BaseTrafficTrace> getTraceMap() {
        return traceMap;
    }

    @Override
    public final void onNetStateChanged(TrafficSnapshot trafficSnapshot, boolean isBackground) {
        if (!initialized) {
            return;
        }
        // Day total so far: tx plus rx from the snapshot, not a delta.
        long dailyTotal = trafficSnapshot.txBytes + trafficSnapshot.rxBytes;
        long txBytes = 0;
        long rxBytes = 0;
        long mobileBytes = 0;
        Logger2.debugFormat(logTag, "handleTracePipeline 流量变化感知，当日总流量大小:", CommonUtils.formatFileSize(dailyTotal));
        TrafficSnapshot trafficStats = lastTrafficStats;
        // Leaving this block with break skips the threshold checks for a poll with no growth but
        // still reaches the background section below.
        trafficPipeline:
        {
            // On the very first snapshot the deltas stay 0, and the snapshot only becomes the
            // baseline.
            if (trafficStats != null) {
                long lastDailyTotal = trafficStats.txBytes + lastTrafficStats.rxBytes;
                String currentSysDate = TimeUtil.currentSysDate();
                // Daily counters going down while the date differs from the cold-start date means
                // the day changed. Example: previous total 800 MB, now 5 MB on a new date. The
                // "Collect" flag is then stored for the new date, so a later init treats that date
                // as one where traces were collected.
                if (dailyTotal < lastDailyTotal && !currentSysDate.equals(coldStartDate)) {
                    Logger2.infoFormat(logTag, "handleTracePipeline 本次冷启已跨天，跨天前消耗总流量为", CommonUtils.formatFileSize(lastDailyTotal), "（上行", CommonUtils.formatFileSize(lastTrafficStats.txBytes), "，下行", CommonUtils.formatFileSize(lastTrafficStats.rxBytes), "），其中消耗总移动流量为", CommonUtils.formatFileSize(lastTrafficStats.mobileBytes), "，本次冷启时间为:", coldStartDate);
                    if (!CommonUtils.getTraceConfigFlag("Collect", currentSysDate)) {
                        CommonUtils.saveTraceConfigEnabled("Collect", currentSysDate);
                    }
                }
                // Deltas since the previous snapshot, from CommonUtils.positiveDifference. A
                // result of 0 in both directions is treated as "no growth".
                txBytes = CommonUtils.positiveDifference(trafficSnapshot.txBytes, lastTrafficStats.txBytes);
                rxBytes = CommonUtils.positiveDifference(trafficSnapshot.rxBytes, lastTrafficStats.rxBytes);
                mobileBytes = CommonUtils.positiveDifference(trafficSnapshot.mobileBytes, lastTrafficStats.mobileBytes);
                // No tx or rx growth: move the baseline and skip every threshold check for this
                // poll.
                if (txBytes == 0 && rxBytes == 0) {
                    lastTrafficStats = trafficSnapshot;
                    Logger2.debugFormat(logTag, "handleTracePipeline 本次轮询总流量未增长（diff为0）直接返回，当日消耗上行总流量大小:", CommonUtils.formatFileSize(trafficSnapshot.txBytes), "，当日消耗下行总流量大小:", CommonUtils.formatFileSize(trafficSnapshot.rxBytes), "，当日消耗总移动流量大小:", CommonUtils.formatFileSize(trafficSnapshot.mobileBytes));
                    break trafficPipeline;
                }
                Logger2.debugFormat(logTag, "handleTracePipeline 本次轮询总流量增长，上行流量增长大小:", CommonUtils.formatFileSize(txBytes), "，下行流量增长大小:", CommonUtils.formatFileSize(rxBytes), "，总移动流量增长大小:", CommonUtils.formatFileSize(mobileBytes));
            }
            lastTrafficStats = trafficSnapshot;
            // Only the main process adds to the cold-start counters and persists them.
            // main_process_end_time records when growth was last seen, and the next init pairs it
            // with main_process_start_time for the Total report.
            if (isMainProcess) {
                if (txBytes > 0) {
                    coldStartTx += txBytes;
                    storage.setLong("last_cold_start_tx", coldStartTx);
                }
                if (rxBytes > 0) {
                    coldStartRx += rxBytes;
                    storage.setLong("last_cold_start_rx", coldStartRx);
                }
                if (mobileBytes > 0) {
                    coldStartMobile += mobileBytes;
                    storage.setLong("last_cold_start_mobile", coldStartMobile);
                }
                storage.setLong("main_process_end_time", System.currentTimeMillis());
            } else {
                // Non-main processes take the main process's persisted values, so the cold-start
                // check below sees the same numbers.
                coldStartTx = storage.getLong("last_cold_start_tx", 0);
                coldStartRx = storage.getLong("last_cold_start_rx", 0);
                coldStartMobile = storage.getLong("last_cold_start_mobile", 0);
            }
            // The day's cumulative mobile bytes, not the per-poll delta.
            long mobileBytes1 = trafficSnapshot.mobileBytes;

            // 检查并启用 Cold Start 场景 Trace 采集
            if (smartTraceEnabled && !traceScenarios.contains(TraceScenario.COLD_START_THRESHOLD)) {
                // The configured threshold is in MiB. For example, 200 becomes 200 * 1,048,576 =
                // 209,715,200 bytes. The scenario turns on once the cold-start or the daily mobile
                // total reaches it, and the check is skipped after that.
                long coldStartThresholdBytes = MetricsConfigManager.getInstance().getSmartTraceConfig().threshold * 1048576L;
                if (coldStartThresholdBytes <= 0) {
                    Logger2.debug(logTag, "checkAndEnableColdStartTrace 冷启阈值配置<=0，禁用冷启阈值检测");
                } else {
                    boolean coldStartThreshold = coldStartMobile >= coldStartThresholdBytes;
                    boolean dailyThreshold = mobileBytes1 >= coldStartThresholdBytes;
                    if (dailyThreshold || coldStartThreshold) {
                        enableScenario(TraceScenario.COLD_START_THRESHOLD);
                        Logger2.infoFormat(logTag, "checkAndEnableColdStartTrace 当天累计移动流量:",
                                CommonUtils.formatFileSize(mobileBytes1), "（超过阈值:", dailyThreshold,
                                "），本次冷启消耗移动流量:", CommonUtils.formatFileSize(coldStartMobile),
                                "（超过阈值:", coldStartThreshold, "），阈值:", CommonUtils.formatFileSize(coldStartThresholdBytes));
                    }
                }
            }

            // Per-poll growth. For example, 8 MiB up plus 4 MiB down = 12 MiB exceeds the 10 MiB
            // default, so every trace is saved now instead of waiting for the timed task.
            long increase = txBytes + rxBytes;
            if (saveThreshold > 0 && increase > saveThreshold) {
                Logger2.infoFormat(logTag, "handleTracePipeline 30s内增长", CommonUtils.formatFileSize(increase), "（上行", CommonUtils.formatFileSize(txBytes), "，下行", CommonUtils.formatFileSize(rxBytes), "，移动流量", CommonUtils.formatFileSize(mobileBytes), "），超过阈值", CommonUtils.formatFileSize(saveThreshold), "，持久化一次。本次冷启主进程消耗总流量大小:", CommonUtils.formatFileSize(coldStartTx + coldStartRx), "（上行", CommonUtils.formatFileSize(coldStartTx), "，下行", CommonUtils.formatFileSize(coldStartRx), "），当日消耗总流量大小:", CommonUtils.formatFileSize(dailyTotal), "（上行", CommonUtils.formatFileSize(trafficSnapshot.txBytes), "，下行", CommonUtils.formatFileSize(trafficSnapshot.rxBytes), "，总移动流量", CommonUtils.formatFileSize(trafficSnapshot.mobileBytes), "），本次冷启时间为:", coldStartDate);
                CommonUtils.saveAllTraces(traceMap);
            }

            // --- P0 (Process Start Threshold) Logic ---
            processStartCheck:
            if (p0Threshold <= 0) {
                Logger2.debugFormat(logTag, "reportProcessStartTrace 启动流量阈值（P0）", p0Threshold, "小于等于0，不上报直接返回");
            } else {
                // A stored value below 0 means the P0 window already ended, either reported or
                // timed out.
                processStartTime = storage.getLong("process_start_time", -1);
                if (processStartTime < 0) {
                    Logger2.debugFormat(logTag, "reportProcessStartTrace 进程启动时间小于0，说明已上报过或者超过", 10, "分钟未达阈值，不上报直接返回");
                } else {
                    String currentProcessName = ProcessUtils.getCurrentProcessName(context);
                    String lastStartProcess = storage.getString("process_start_name", "");
                    // Only the process recorded as the foreground starter adds up P0 traffic. If
                    // that process is gone, the current process takes over only if it is in the
                    // foreground, and it then records itself as the starter.
                    if (ProcessUtils2.isProcessRunning(context, lastStartProcess)) {
                        if (!currentProcessName.equals(lastStartProcess)) {
                            Logger2.debugFormat(logTag, "reportProcessStartTrace 前台启动进程", lastStartProcess, "存活，且不是当前进程，直接返回");
                            break processStartCheck;
                        }
                    } else if (!ProcessUtils2.isProcessForeground(context, currentProcessName)) {
                        Logger2.infoFormat(logTag, "reportProcessStartTrace 前台启动进程", lastStartProcess, "未存活，当前进程:", currentProcessName, "不是前台启动进程，直接返回");
                        break processStartCheck;
                    } else {
                        storage.setString("process_start_name", currentProcessName);
                        Logger2.infoFormat(logTag, "reportProcessStartTrace 前台启动进程", lastStartProcess, "未存活，当前进程:", currentProcessName, "是前台进程，更新启动进程名称，继续往下执行轮询操作");
                    }
                    if (processStartTx == 0) {
                        processStartTx = storage.getLong("process_start_tx", 0);
                    }
                    if (processStartRx == 0) {
                        processStartRx = storage.getLong("process_start_rx", 0);
                    }
                    // Add this poll's deltas and persist them, so a new instance of the starter
                    // process resumes the same totals.
                    processStartRx += rxBytes;
                    processStartTx += txBytes;
                    storage.setLong("process_start_rx", processStartRx);
                    storage.setLong("process_start_tx", processStartTx);
                    long currentTimeMillis = System.currentTimeMillis();
                    // Seconds since the P0 window began. The window lasts 600 s. Example: 420 s
                    // in, 30 MB used against a 20 MB threshold, so P0 is reported and the window
                    // is closed with -1. At 610 s the window closes without a report.
                    long elapsedSeconds = (currentTimeMillis - processStartTime) / 1000;
                    long processStartTotal = processStartTx + processStartRx;
                    if (elapsedSeconds >= 600) {
                        Logger2.infoFormat(logTag, "reportProcessStartTrace 进程启动超过", 10, "分钟未达阈值，本次启动不再上报，本次启动消耗流量值:", CommonUtils.formatFileSize(processStartTotal), "。");
                        storage.setLong("process_start_time", -1);
                    } else {
                        long threshold = p0Threshold;
                        if (threshold <= 0 || processStartTotal < threshold) {
                            Logger2.infoFormat(logTag, "reportProcessStartTrace 本次启动流量轮询未超过", 10, "分钟，当前轮询时间:", elapsedSeconds, "秒，本次启动流量:", CommonUtils.formatFileSize(processStartTotal), "，小于阈值:", CommonUtils.formatFileSize(threshold), "，不上报继续轮询");
                        } else {
                            Logger2.infoFormat(logTag, "reportProcessStartTrace 进程启动流量异常上报，超过阈值:", CommonUtils.formatFileSize(p0Threshold), "，本次启动不再上报，本次启动消耗流量值:", CommonUtils.formatFileSize(processStartTotal), "。");
                            CommonUtils.saveAllTraces(traceMap);
                            // P0 and P1 reports pass a null database type, while the background
                            // and Total reports name one.
                            TrafficTraceReportUtil.reportTrace(null, "P0", processStartTime, currentTimeMillis, processStartRx, processStartTx);
                            storage.setLong("process_start_time", -1);
                        }
                    }
                }
            }
            // --- End P0 (Process Start Threshold) Logic ---

            // --- P1 (10分钟流量阈值) Logic ---
            if (p1Threshold <= 0) {
                Logger2.debugFormat(logTag, "reportTenMinuteTrace 10分钟流量阈值（P1）:", p1Threshold, "小于等于0，不上报直接返回");
            } else if (shouldCurrentProcessReport("reportTenMinuteTrace")) {
                // Deltas are added before the elapsed time is checked, so the poll that closes a
                // window still counts toward it.
                this.tenMinuteRx += rxBytes;
                this.tenMinuteTx += txBytes;
                long now = System.currentTimeMillis();
                long tenMinuteElapsed = (now - tenMinuteStartTime) / 1000;
                long tenMinuteTotal = this.tenMinuteTx + this.tenMinuteRx;
                // Example: 610 s elapsed, 60 MB in the window against a 50 MB threshold, so traces
                // are saved and P1 is reported for tenMinuteStartTime..now. Either way, a new
                // window then starts at 0 bytes.
                if (tenMinuteElapsed >= 10 * 60) {
                    long threshold = p1Threshold;
                    if (threshold <= 0 || tenMinuteTotal < threshold) {
                        Logger2.debugFormat(logTag, "reportTenMinuteTrace 10分钟流量不上报，共消耗流量:", CommonUtils.formatFileSize(tenMinuteTotal), "，未超过阈值:", CommonUtils.formatFileSize(p1Threshold));
                    } else {
                        Logger2.infoFormat(logTag, "reportTenMinuteTrace 10分钟流量上报，共消耗流量:", CommonUtils.formatFileSize(tenMinuteTotal), "，超过阈值:", CommonUtils.formatFileSize(p1Threshold));
                        CommonUtils.saveAllTraces(traceMap);
                        TrafficTraceReportUtil.reportTrace(null, "P1", tenMinuteStartTime, now, this.tenMinuteRx, this.tenMinuteTx);
                    }
                    this.tenMinuteStartTime = now;
                    this.tenMinuteRx = 0;
                    this.tenMinuteTx = 0;
                } else {
                    Logger2.debugFormat(logTag, "reportTenMinuteTrace 本次累计轮询时间未超过", 10, "分钟，当前轮询时间:", tenMinuteElapsed, "秒，累计消耗上行流量:", CommonUtils.formatFileSize(this.tenMinuteTx), "，下行流量:", CommonUtils.formatFileSize(this.tenMinuteRx));
                }
            }
            // --- End P1 (10分钟流量阈值) Logic ---
        }

        // Background section. In the foreground, control falls through to the reset at the end of
        // the method.
        if (isBackground) {
            TraceSQLHelper.DatabaseType databaseType = TraceSQLHelper.DatabaseType.BACKGROUND;
            long bgThresholdValue = bgThreshold;
            if (bgThresholdValue <= 0) {
                Logger2.debugFormat(logTag, "handleBgTracePipeline 后台移动流量阈值:", bgThresholdValue, "小于等于0，直接返回");
                TraceSQLHelper.getInstance().deleteDatabaseFile(context, databaseType.getDbName(), "handleBgTracePipeline");
                return;
            } else if (storage.getBoolean("is_bg_trace_reported", false)) {
                Logger2.debugFormat(logTag, "handleBgTracePipeline 本次切后台的移动流量异常已上报过，直接返回。当日消耗的总上行移动流量:", CommonUtils.formatFileSize(trafficSnapshot.txBgMobileBytes), "，总下行移动流量:", CommonUtils.formatFileSize(trafficSnapshot.rxBgMobileBytes));
                return;
            } else {
                long txBgMobileBytes = trafficSnapshot.txBgMobileBytes;
                // No background mobile traffic yet today, so there is nothing to count.
                if (txBgMobileBytes <= 0 && trafficSnapshot.rxBgMobileBytes <= 0) {
                    Logger2.debugFormat(logTag, "handleBgTracePipeline 当日累计使用的后台移动流量小于等于0，直接返回。当日消耗的总上行移动流量:", CommonUtils.formatFileSize(txBgMobileBytes), "，总下行移动流量:", CommonUtils.formatFileSize(trafficSnapshot.rxBgMobileBytes));
                    return;
                }
                // The first positive reading only sets the maxima. A later rise above them enables
                // the BACKGROUND scenario. Example: 3 MB sets the maximum, then 4 MB raises it and
                // enables tracing.
                if (bgMaxTx == 0) {
                    bgMaxTx = txBgMobileBytes;
                }
                if (bgMaxRx == 0) {
                    bgMaxRx = trafficSnapshot.rxBgMobileBytes;
                }
                if (txBgMobileBytes > bgMaxTx || trafficSnapshot.rxBgMobileBytes > bgMaxRx) {
                    bgMaxTx = Math.max(bgMaxTx, txBgMobileBytes);
                    bgMaxRx = Math.max(bgMaxRx, trafficSnapshot.rxBgMobileBytes);
                    enableScenario(TraceScenario.BACKGROUND);
                }
                // Counting is done by one process only, chosen by shouldCurrentProcessReport, so
                // persisted totals are not added twice.
                if (shouldCurrentProcessReport("handleBgTracePipeline")) {
                    // The stint's start time is written once. It stays until resetBgMobileData
                    // clears the counting flag, and it becomes the start of the background report.
                    if (!storage.getBoolean("is_bg_mobile_start_counting", false)) {
                        storage.setLong("bg_mobile_start_counting_time", System.currentTimeMillis());
                        storage.setBoolean("is_bg_mobile_start_counting", true);
                    }
                    long lastBgTx = storage.getLong("last_bg_mobile_tx", 0);
                    long lastBgRx = storage.getLong("last_bg_mobile_rx", 0);
                    // The first reading of a stint only becomes the baseline. Adding it would
                    // count background traffic used before the stint.
                    if (lastBgTx == 0 && lastBgRx == 0) {
                        storage.setLong("last_bg_mobile_tx", trafficSnapshot.txBgMobileBytes);
                        storage.setLong("last_bg_mobile_rx", trafficSnapshot.rxBgMobileBytes);
                        return;
                    }
                    long txIncrease = CommonUtils.positiveDifference(trafficSnapshot.txBgMobileBytes, lastBgTx);
                    long rxIncrease = CommonUtils.positiveDifference(trafficSnapshot.rxBgMobileBytes, lastBgRx);
                    if (txIncrease == 0 && rxIncrease == 0) {
                        Logger2.debugFormat(logTag, "calculateBgMobileBytes 本次轮询后台移动流量未增长（diff为0）直接返回，当日消耗的上行移动总流量:", CommonUtils.formatFileSize(trafficSnapshot.txBgMobileBytes), "，下行移动总流量:", CommonUtils.formatFileSize(trafficSnapshot.rxBgMobileBytes));
                        return;
                    }
                    // Running stint totals live in storage, so they survive a change of counting
                    // process.
                    long totalBgTx = storage.getLong("total_bg_mobile_tx", 0);
                    long totalBgRx = storage.getLong("total_bg_mobile_rx", 0);
                    long newTotalBgTx = totalBgTx + txIncrease;
                    long newTotalBgRx = totalBgRx + rxIncrease;
                    storage.setLong("total_bg_mobile_tx", newTotalBgTx);
                    storage.setLong("total_bg_mobile_rx", newTotalBgRx);
                    String summary = "本次轮询后台移动流量增长: " + CommonUtils.formatFileSize(txIncrease + rxIncrease) + "（上行 " + CommonUtils.formatFileSize(txIncrease) + "，下行 " + CommonUtils.formatFileSize(rxIncrease) + "），本次切后台消耗的总移动流量: " + CommonUtils.formatFileSize(newTotalBgTx + newTotalBgRx) + "（上行 " + CommonUtils.formatFileSize(newTotalBgTx) + "，下行 " + CommonUtils.formatFileSize(newTotalBgRx) + "），本日消耗的总移动流量: " + CommonUtils.formatFileSize(trafficSnapshot.txBgMobileBytes + trafficSnapshot.rxBgMobileBytes) + "（上行 " + CommonUtils.formatFileSize(trafficSnapshot.txBgMobileBytes) + "，下行 " + CommonUtils.formatFileSize(trafficSnapshot.rxBgMobileBytes) + "）。";
                    long threshold = bgThreshold;
                    // Example: bgThreshold 5 MB, with 3 MB up plus 2.5 MB down = 5.5 MB. The stint
                    // is reported, flagged as reported, today's BACKGROUND rows are deleted and
                    // the BACKGROUND scenario is turned off.
                    if (threshold > 0 && newTotalBgTx + newTotalBgRx >= threshold) {
                        Logger2.infoFormat(logTag, "calculateBgMobileBytes 后台移动流量上报，超过阈值:", CommonUtils.formatFileSize(threshold), "。", summary);
                        CommonUtils.saveAllTraces(traceMap);
                        TrafficTraceReportUtil.reportTrace(databaseType, "background", storage.getLong("bg_mobile_start_counting_time", 0), System.currentTimeMillis(), newTotalBgRx, newTotalBgTx);
                        storage.setBoolean("is_bg_trace_reported", true);
                        TraceSQLHelper.getInstance().deleteAll(databaseType, TimeUtil.currentSysDate(), "calculateBgMobileBytes");
                        disableBackgroundTrace();
                    } else {
                        // Below the threshold: move the baseline, so the next poll counts only
                        // bytes that are new.
                        storage.setLong("last_bg_mobile_tx", trafficSnapshot.txBgMobileBytes);
                        storage.setLong("last_bg_mobile_rx", trafficSnapshot.rxBgMobileBytes);
                        Logger2.infoFormat(logTag, "calculateBgMobileBytes", summary, "本次切后台消耗流量小于阈值:", CommonUtils.formatFileSize(bgThreshold), "，不进行上报。");
                    }
                }
                // Returning here keeps the foreground reset below from wiping the background state
                // during the stint.
                return;
            }
        }
        // In the foreground, background counting is reset on every snapshot. resetBgMobileData
        // writes to storage only if counting had started.
        resetBgMobileData("onSysTrafficChanged");
        Logger2.debug(logTag, "onSysTrafficChanged 当前为前台，不处理后台移动流量");
    }

    /**
     * Does nothing when smart trace is off or the scenario is already active. Otherwise it turns
     * on collection for the traces, adds the scenario, and clears databaseTypeCache so the next
     * lookup includes the new database types.
     */
    public final void enableScenario(TraceScenario scenario) {
        if (smartTraceEnabled && !traceScenarios.contains(scenario)) {
            CommonUtils.enableTraceCollection(traceMap);
            traceScenarios.add(scenario);
            databaseTypeCache = null;
            Logger2.infoFormat(logTag, "checkAndEnableTrace", scenario.getDescription(), "场景开启trace, 目前所有开启写入数据库的场景:", traceScenarios);
        }
    }

    /**
     * Clears one date's data everywhere it is kept. It registers the traces first if the map is
     * empty, so each trace gets clearTraceData. It then clears the ConfigStore entries for the
     * date and the "metrics_trace_config_" storages, and trims both timestamp lists up to the end
     * of that day.
     */
    public final void clearDailyData(String date) {
        ConcurrentHashMap<String, BaseTrafficTrace> map = traceMap;
        if (map.isEmpty()) {
            registerTraces();
        }
        for (BaseTrafficTrace trace : map.values()) {
            trace.clearTraceData(date);
        }
        ConfigStore cleaner = ConfigStore.getInstance();
        cleaner.clearStorage(storage, date);
        cleaner.clearStorages(context, "metrics_trace_config_");
        // A missing list comes back as a new empty list, so trimming and writing back work on a
        // first run.
        List<Long> foregroundTimeList = storage.getObject("foreground_time_list", timeListSerializer, new ArrayList<>());
        removeTimesUpToDate(foregroundTimeList, date);
        List<Long> backgroundTimeList = storage.getObject("background_time_list", timeListSerializer, new ArrayList<>());
        removeTimesUpToDate(backgroundTimeList, date);
        storage.setObject("foreground_time_list", foregroundTimeList, timeListSerializer);
        storage.setObject("background_time_list", backgroundTimeList, timeListSerializer);
    }

    /**
     * Prefers the in-memory value and otherwise reads storage, creating the store if needed. It
     * returns "" when no cold-start date was ever stored.
     */
    public final String getColdStartDate() {
        if (!TextUtils.isEmpty(coldStartDate)) {
            return coldStartDate;
        }
        if (storage == null) {
            storage = CIPStorageCenter.instance(context, "new_metrics_trace_config", 2);
        }
        return storage.getString("last_cold_start_date", "");
    }

    /**
     * Double-checked locking on the volatile cache. Smart trace off gives all three types.
     * COLD_START_THRESHOLD adds DAILY and PROCESS, and BACKGROUND adds BACKGROUND. The result
     * cannot be modified and is shared until a scenario change clears it.
     */
    public final Set<TraceSQLHelper.DatabaseType> getEnabledDatabaseTypes() {
        TraceSQLHelper.DatabaseType background = TraceSQLHelper.DatabaseType.BACKGROUND;
        TraceSQLHelper.DatabaseType process = TraceSQLHelper.DatabaseType.PROCESS;
        TraceSQLHelper.DatabaseType daily = TraceSQLHelper.DatabaseType.DAILY;
        if (databaseTypeCache != null) {
            return databaseTypeCache;
        }
        synchronized (this) {
            if (databaseTypeCache != null) {
                return databaseTypeCache;
            }
            Set<TraceSQLHelper.DatabaseType> types = EnumSet.noneOf(TraceSQLHelper.DatabaseType.class);
            if (!smartTraceEnabled) {
                types.add(daily);
                types.add(process);
                types.add(background);
            } else {
                if (traceScenarios.contains(TraceScenario.COLD_START_THRESHOLD)) {
                    types.add(daily);
                    types.add(process);
                }
                if (traceScenarios.contains(TraceScenario.BACKGROUND)) {
                    types.add(background);
                }
            }
            databaseTypeCache = Collections.unmodifiableSet(types);
            return databaseTypeCache;
        }
    }

    // 移除不晚于该日期结束时间的时间戳
    public final void removeTimesUpToDate(List<Long> list, String date) {
        // Removes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException. null entries are kept, and the end-of-day
        // timestamp is recomputed for each element.
        if (list != null && !list.isEmpty()) {
            Iterator<Long> iterator = list.iterator();
            while (iterator.hasNext()) {
                Long time = iterator.next();
                if (time != null && time <= TimeUtil.getEndOfDayTimestamp(date)) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public final void onForeground() {
        if (!initialized) {
            return;
        }
        if (storage.getBoolean("is_last_all_bg", true)) {
            storage.setBoolean("is_last_all_bg", false);
            List<Long> foregroundTimeList = storage.getObject("foreground_time_list", timeListSerializer, new ArrayList<>());
            // A null list returns here, which also skips disableBackgroundTrace and
            // resetBgMobileData for this call.
            if (foregroundTimeList == null) {
                return;
            }
            foregroundTimeList.add(System.currentTimeMillis());
            storage.setObject("foreground_time_list", foregroundTimeList, timeListSerializer);
            Logger2.debugFormat(logTag, "onForeground 记录本次切前台时间，foregroundTimeList:", foregroundTimeList);
        } else {
            Logger2.debug(logTag, "onForeground 上次不是所有进程都在后台，不记录本次切前台时间");
        }
        disableBackgroundTrace();
        resetBgMobileData("onForeground");
    }

    /**
     * The in-memory maxima are always cleared. The persisted counters, the flags and today's
     * BACKGROUND rows are cleared only if a stint had started counting, which avoids needless
     * writes.
     */
    public final void resetBgMobileData(String tag) {
        // 重置本次后台移动流量最高值，用于计算是否开启 Trace 采集
        bgMaxRx = 0;
        bgMaxTx = 0;
        if (storage.getBoolean("is_bg_mobile_start_counting", false)) {
            storage.setLong("last_bg_mobile_tx", 0);
            storage.setLong("last_bg_mobile_rx", 0);
            storage.setLong("total_bg_mobile_tx", 0);
            storage.setLong("total_bg_mobile_rx", 0);
            storage.setBoolean("is_bg_mobile_start_counting", false);
            storage.setBoolean("is_bg_trace_reported", false);
            TraceSQLHelper.getInstance().deleteAll(TraceSQLHelper.DatabaseType.BACKGROUND, TimeUtil.currentSysDate(), tag);
            Logger2.infoFormat(logTag, tag, "resetBgMobileData 后台切换到前台，数据重置");
        }
    }

    @Override
    public final void onBackground() {
        if (!initialized) {
            return;
        }
        TrafficCenter.scheduler.executeNow(saveTraceTask);
        boolean lastAllBg = storage.getBoolean("is_last_all_bg", true);
        if (lastAllBg || !ProcessUtils2.isAppInBackground(context)) {
            Logger2.debugFormat(logTag, "onBackground", lastAllBg ? "上次没有进程切到前台" : "当前非所有进程都在后台", "，本次切后台不记录");
            return;
        }
        storage.setBoolean("is_last_all_bg", true);
        final List<Long> backgroundTimeList = storage.getObject("background_time_list", timeListSerializer, new ArrayList<>());
        if (backgroundTimeList == null) {
            return;
        }
        backgroundTimeList.add(System.currentTimeMillis());
        storage.setObject("background_time_list", backgroundTimeList, timeListSerializer);
        Logger2.debugFormat(logTag, "onBackground 记录本次切后台时间，backgroundTimeList:", backgroundTimeList);
    }

    public final void disableBackgroundTrace() {
        // With smart trace off this returns at once, so the full collection that init turned on is
        // never stopped here.
        if (!smartTraceEnabled || !traceScenarios.contains(TraceScenario.BACKGROUND)) return;
        traceScenarios.remove(TraceScenario.BACKGROUND);
        databaseTypeCache = null;
        // Collection stops only when no scenario is left. An active COLD_START_THRESHOLD keeps
        // traces collecting.
        if (traceScenarios.isEmpty()) {
            CommonUtils.disableTraceCollection(traceMap);
            Logger2.infoFormat(logTag, "disableTrace", TraceScenario.BACKGROUND.getDescription(), "场景，停止Trace采集");
        }
    }

    /**
     * Order matters here. storage must exist before getColdStartDate and before the main-process
     * cleanup. customTrafficConfig must be read before registerTraces uses it. initialized is set
     * only after all of that, just before callbacks are registered.
     */
    public final void init(Context context) {
        this.context = context;
        String currentProcessName = ProcessUtils.getCurrentProcessName(context);
        logTag = "TrafficTraceManager_" + currentProcessName;
        isMainProcess = ProcessUtils.isMainProcess(context);
        storage = CIPStorageCenter.instance(context, "new_metrics_trace_config", 2);
        coldStartDate = getColdStartDate();
        p0Threshold = MetricsConfigManager.getInstance().getTrafficTraceConfig().p0Threshold;
        p1Threshold = MetricsConfigManager.getInstance().getTrafficTraceConfig().p1Threshold;
        bgThreshold = MetricsConfigManager.getInstance().getTrafficTraceConfig().bgThreshold;
        saveThreshold = MetricsConfigManager.getInstance().getTrafficTraceConfig().saveThreshold;
        customTrafficConfig = MetricsConfigManager.getInstance().getTrafficTraceConfig().customTrafficConfig;
        smartTraceEnabled = MetricsConfigManager.getInstance().getSmartTraceConfig().enable;
        registerTraces();
        Logger2.infoFormat(logTag, "init 开始抓trace，isSmartTraceEnabled:", smartTraceEnabled, "，P0_ALARM_THRESHOLD:", p0Threshold, "，P1_ALARM_THRESHOLD:", p1Threshold, "，BG_ALARM_THRESHOLD:", bgThreshold, "，OVER_1G_INCREASE_THRESHOLD:", saveThreshold, "，CUSTOM_TRAFFIC_CONFIG:", customTrafficConfig);
        // Main process only: register DownloadReceiver, report the last cold start's Total, clean
        // up past dates, then start a new cold start.
        if (isMainProcess) {
            DownloadReceiver.register();
            String currentSysDate = TimeUtil.currentSysDate();
            TraceSQLHelper.DatabaseType databaseType = TraceSQLHelper.DatabaseType.PROCESS;
            List<String> datesBetween = TimeUtil.getDatesBetween(coldStartDate, currentSysDate);
            long totalThreshold = MetricsConfigManager.getInstance().getTrafficTraceConfig().totalThreshold;
            // A negative totalThreshold turns the Total report off. The PROCESS database file is
            // deleted, and past dates that have both the "Collect" and
            // "mobile.traffic.daily.total" flags are still cleared. A threshold of 0 does not turn
            // it off: any positive total exceeds it.
            if (totalThreshold < 0) {
                Logger2.info(logTag, "reportOver1GTrace alarmThreshold配置小于0关闭该功能");
                TraceSQLHelper.getInstance().deleteDatabaseFile(context, databaseType.getDbName(), "reportOver1GTrace");
                for (String date : datesBetween) {
                    if (!date.equals(currentSysDate) && CommonUtils.getTraceConfigFlag("Collect", date) && CommonUtils.getTraceConfigFlag("mobile.traffic.daily.total", date)) {
                        Logger2.infoFormat(logTag, "reportOver1GTrace 功能关闭，", date, "mobile.traffic.daily.total", "已上报，兜底清除该日期的所有流量cip存储");
                        clearDailyData(date);
                    }
                }
            } else {
                long lastColdStartRx = storage.getLong("last_cold_start_rx", 0);
                long lastColdStartTx = storage.getLong("last_cold_start_tx", 0);
                long lastColdStartTotal = lastColdStartRx + lastColdStartTx;
                // Example: 700 MB down plus 400 MB up = 1,100 MB against a threshold of 1,024 MB,
                // so Total is reported for the stored start..end span. This happens only if both
                // times are positive and start is earlier than end.
                if (lastColdStartTotal > totalThreshold) {
                    long mainProcessStartTime = storage.getLong("main_process_start_time", 0);
                    long mainProcessEndTime = storage.getLong("main_process_end_time", 0);
                    if (mainProcessStartTime <= 0 || mainProcessEndTime <= 0 || mainProcessStartTime >= mainProcessEndTime) {
                        Logger2.infoFormat(logTag, "reportOver1GTrace 进程启动或结束时间异常，不上报total指标，启动时间:", mainProcessStartTime, "，结束时间:", mainProcessEndTime);
                    } else {
                        Logger2.infoFormat(logTag, "reportOver1GTrace total指标上报，上次冷启消耗流量:", CommonUtils.formatFileSize(lastColdStartTotal), "，超过阈值", CommonUtils.formatFileSize(totalThreshold));
                        TrafficTraceReportUtil.reportTrace(databaseType, "Total", mainProcessStartTime, mainProcessEndTime, lastColdStartRx, lastColdStartTx);
                    }
                } else {
                    Logger2.infoFormat(logTag, "reportOver1GTrace total指标不上报，上次冷启消耗流量:", CommonUtils.formatFileSize(lastColdStartTotal), "，未超过阈值", CommonUtils.formatFileSize(totalThreshold));
                }
                // After the check, today's PROCESS rows are deleted whether or not Total was
                // reported.
                TraceSQLHelper.getInstance().deleteAll(databaseType, currentSysDate, "reportOver1GTrace");
                if (datesBetween.isEmpty()) {
                    Logger2.infoFormat(logTag, "reportOver1GTrace 获取日期列表为空，无需清理流量cip存储，上次冷启日期:", coldStartDate);
                } else {
                    // A past date is cleared only when trace was collected and its daily total was
                    // reported. The current date is never cleared here.
                    for (String date : datesBetween) {
                        if (CommonUtils.getTraceConfigFlag("Collect", date)) {
                            if (date.equals(currentSysDate)) {
                                Logger2.infoFormat(logTag, "reportOver1GTrace 不清空本次启动日期", date, "的流量cip存储");
                            } else if (CommonUtils.getTraceConfigFlag("mobile.traffic.daily.total", date)) {
                                Logger2.infoFormat(logTag, "reportOver1GTrace", date, "mobile.traffic.daily.total", "已上报，清空该日期的所有流量cip存储");
                                clearDailyData(date);
                            } else {
                                Logger2.infoFormat(logTag, "reportOver1GTrace", date, "mobile.traffic.daily.total", "未上报，不清空该日期流量cip存储");
                            }
                        } else {
                            Logger2.infoFormat(logTag, "reportOver1GTrace 该日期", date, "未开启过抓trace，无需处理流量cip存储");
                        }
                    }
                }
            }
            // Begins the new cold start. Today becomes the cold-start date, the start time is now,
            // and the persisted rx/tx go back to 0 for onNetStateChanged to fill.
            coldStartDate = currentSysDate;
            storage.setString("last_cold_start_date", currentSysDate);
            long currentTimeMillis = System.currentTimeMillis();
            storage.setLong("main_process_start_time", currentTimeMillis);
            storage.setLong("last_cold_start_rx", 0);
            storage.setLong("last_cold_start_tx", 0);
            TraceSQLHelper.getInstance().cleanCorruptedDatabases(context);
        }
        initialized = true;
        // Registered only after initialized is true, so the first snapshot is processed instead of
        // dropped.
        TrafficListenerRegistry.getInstance().addListener(this);
        if (!smartTraceEnabled) {
            Logger2.info(logTag, "init 智能Trace采集总开关关闭，启用全量Trace采集");
            CommonUtils.enableTraceCollection(traceMap);
        }
        // The first timed save runs 10 s after init.
        TrafficCenter.scheduler.postDelayed(saveTraceTask, 10000L);
        PageTraceHelper.getInstance().registerBackgroundListener(this);
        PageTraceHelper.getInstance().registerForegroundListener(this);
        tenMinuteStartTime = System.currentTimeMillis();
        // A P0 window starts only for a process that starts in the foreground. It is reset when
        // the recorded starter is dead or is this same process. A live, different starter keeps
        // its running window.
        if (!ProcessUtils2.isProcessForeground(context, currentProcessName)) {
            Logger2.info(logTag, "init 当前进程启动时不在前台，不用设置启动时间，直接返回");
        } else {
            String lastStartProcess = storage.getString("process_start_name", "");
            if (!ProcessUtils2.isProcessRunning(context, lastStartProcess)) {
                resetProcessData(currentProcessName);
                Logger2.infoFormat(logTag, "init 启动时上次启动进程", lastStartProcess, "未存活，重置进程启动流量，记录本次启动时间:", TimeUtil.formatTimeStamp(processStartTime));
            } else if (lastStartProcess.equals(currentProcessName)) {
                resetProcessData(currentProcessName);
                Logger2.infoFormat(logTag, "init 启动时上次启动进程与当前进程相同，重置进程启动流量，记录本次启动时间:", TimeUtil.formatTimeStamp(processStartTime));
            } else {
                Logger2.infoFormat(logTag, "init 启动时上次启动进程", lastStartProcess, "存活，且与当前进程不同，不重置进程启动流量");
            }
        }
    }

    /**
     * Opens a new P0 window in storage: start time now, starter name, zeroed rx/tx. It also zeroes
     * last_cold_start_mobile and deletes today's BACKGROUND rows.
     */
    public final void resetProcessData(String name) {
        processStartTime = System.currentTimeMillis();
        storage.setLong("process_start_time", processStartTime);
        storage.setString("process_start_name", name);
        storage.setLong("process_start_rx", 0);
        storage.setLong("process_start_tx", 0);
        storage.setLong("last_cold_start_mobile", 0);
        TraceSQLHelper.getInstance().deleteAll(TraceSQLHelper.DatabaseType.BACKGROUND, TimeUtil.currentSysDate(), "resetProcessData");
    }

    /**
     * Idempotent: a non-empty map means the traces are already registered. Main-process-only
     * traces go first, then the shared ones, then TrafficCenter's named switch under its own name.
     * Each custom name adds the name itself plus name + "Detail". For example, business "foo" adds
     * "foo" and "fooDetail", with false for business and true for channel.
     */
    public final void registerTraces() {
        // 已注册过则不再重复注册
        if (!traceMap.isEmpty()) return;

        // 仅主进程需要上报的流量统计数据
        if (isMainProcess) {
            traceMap.put("sysSummary", new SysSummaryTrace());
            traceMap.put("pageDetail", new PageTrafficTrace());
            traceMap.put("downloadManager", new NamedTrafficTrace("downloadManager", true));
        }
        traceMap.put("URIDetail", new URIDetailTrafficTrace());
        traceMap.put("sharkSummary", new NamedTrafficTrace("shark", true));
        traceMap.put("daxiangSummary", new NamedTrafficTrace("IMSocket", true));
        traceMap.put("mtliveSummary", new MtLiveSummary());
        traceMap.put("pikeSummary", new NamedTrafficTrace("pike", true));
        traceMap.put("cronetSummary", new NamedTrafficTrace("cronetMetrics", true));
        traceMap.put("pageStack", new PageStackTrace());
        BaseTrafficTrace namedSwitch = TrafficCenter.getInstance().getNamedSwitch();
        traceMap.put(namedSwitch.getName(), namedSwitch);
        traceMap.put("interceptedSummary", new SummaryTrafficTrace("interceptedSummary", false));
        traceMap.put("httpClient", new NamedTrafficTrace("httpClient", true));
        traceMap.put("httpURLConnection", new NamedTrafficTrace("httpURLConnection", true));
        traceMap.put("okhttp2", new NamedTrafficTrace("okhttp2", true));
        traceMap.put("okhttp3", new NamedTrafficTrace("okhttp3", true));
        if (customTrafficConfig == null) return;
        for (Map.Entry<String, Set<String>> entry : customTrafficConfig.entrySet()) {
            if ("business".equals(entry.getKey())) {
                for (String name : entry.getValue()) {
                    // Names already in the map are skipped, so custom config cannot replace a
                    // built-in trace or register one twice.
                    if (!traceMap.containsKey(name)) {
                        String detailName = name + "Detail";
                        traceMap.put(name, new NamedTrafficTrace(name, false));
                        traceMap.put(detailName, new BusinessDetailTrafficTrace(detailName, name));
                    }
                }
            } else if ("channel".equals(entry.getKey())) {
                for (String name : entry.getValue()) {
                    if (!traceMap.containsKey(name)) {
                        String detailName = name + "Detail";
                        traceMap.put(name, new NamedTrafficTrace(name, true));
                        traceMap.put(detailName, new BusinessDetailTrafficTrace(detailName, name));
                    }
                }
            }
        }
    }

    /**
     * Picks a single process for P1 and background counting. If the main process is alive, only
     * the main process reports. Otherwise the process stored under specify_report_process reports.
     * The first caller claims that role when it is empty, and any caller claims it when the
     * recorded process is no longer running.
     */
    public final boolean shouldCurrentProcessReport(String tag) {
        if (ProcessUtils.isMainProcessAlive(context)) {
            if (!isMainProcess) {
                Logger2.debugFormat(logTag, "shouldCurrentProcessReport 主进程存活，且当前非主进程，", tag, "直接返回");
                return false;
            }
        } else {
            String specifyReportProcess = storage.getString("specify_report_process", "");
            String currentProcessName = ProcessUtils.getCurrentProcessName(context);
            if (TextUtils.isEmpty(specifyReportProcess)) {
                storage.setString("specify_report_process", currentProcessName);
            } else if (ProcessUtils2.isProcessRunning(context, specifyReportProcess)) {
                if (!currentProcessName.equals(specifyReportProcess)) {
                    Logger2.debugFormat(logTag, "shouldCurrentProcessReport 指定进程:", specifyReportProcess, " 存活，且当前非指定进程，", tag, "直接返回");
                    return false;
                }
            } else {
                storage.setString("specify_report_process", currentProcessName);
            }
        }
        return true;
    }

    /**
     * Stores the timestamp lists as a JSON array of longs through Gson. LongListTypeToken supplies
     * the generic list type for parsing.
     */
    public static final class TimeListSerializer implements StringSerializer {

        @Override
        public String serializeAsString(Object value) {
            // Expects a List<Long>. Any other type makes the cast throw ClassCastException.
            List<Long> list = (List<Long>) value;
            return new Gson().toJson(list);
        }

        @Override
        public Object deserializeFromString(String json) {
            // If parsing throws, the error is logged and the empty list is returned instead.
            List<Long> list = new ArrayList<>();
            try {
                list = new Gson().fromJson(json, new LongListTypeToken().getType());
            } catch (Throwable th) {
                Logger2.errorFormat(logTag, "timeListSerializer error:", th.getLocalizedMessage());
            }
            return list;
        }
    }
}
