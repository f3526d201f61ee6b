/*
 * Uploads the current log file under a fixed report tag while Wi-Fi is up, limited by two
 * throttles, and samples the outcome of those writes into an indicator. start() turns the reporter
 * on only in the main process and only with a non-empty report key, then queues a LoganCheckTask
 * on the single-thread executor. On a connect event it makes an immediate attempt, and on a
 * disconnect it queues another check task. shouldReportNow() declines its first call and then
 * reports whenever Wi-Fi is up. tryReport() lets only one attempt run at a time through the
 * reporting flag.
 */
package com.dianping.networklog;

import android.text.TextUtils;

import com.dianping.networklog.report.LoganReporter;
import com.dianping.networklog.util.LogFileKeys;
import com.dianping.networklog.util.LoganEnvironment;
import com.dianping.networklog.util.RandomSampler;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.NetworkUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import dianping.com.nvlinker.AppContextProvider;

public final class LoganVipReporter {

    /**
     * Tag passed to Logan.send; onWriteResult drops any result whose tag differs, so both uses
     * must stay equal.
     */
    private static final String REPORT_TAG = "mt_vip_report";
    /**
     * Read by start(); started becomes true only when this is non-empty, so every report path
     * sends with a non-empty key.
     */
    public static String reportKey;
    private static final String SP_NAME = "LoganConfig";
    /**
     * Entry in the LoganConfig store holding the last metered-network report time; 0 means nothing
     * stored yet.
     */
    private static final String SP_KEY = "vip_last_report_time_4g";
    /**
     * A single scheduler thread, so queued LoganCheckTask runs execute one after another.
     */
    public static ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("LoganVipReporter");
    public static volatile Boolean cachedNetworkState = null;
    public static volatile boolean reportAllowed = true;
    public static volatile boolean started = false;
    /**
     * Kept only in memory, so the Wi-Fi period starts from 0 in each process and the first Wi-Fi
     * attempt passes this check.
     */
    public static volatile long lastReportTime = 0L;
    // To skip the report at the first time
    public static boolean firstCheck = true;
    /**
     * cancelScheduled clears this with compare-and-set, so only one caller cancels a given future.
     */
    public static final AtomicReference<ScheduledFuture<?>> scheduledReport = new AtomicReference<>();

    /**
     * Records 1 for success or 0 for failure on logan_vip_report_android, but only after start(),
     * only for REPORT_TAG, and only for the share of calls picked by vipReportRate.
     */
    public static void onWriteResult(boolean result, String tag) {
        if (!started) {
            return;
        } else if (TextUtils.isEmpty(tag) || !tag.equals(REPORT_TAG)) {
            return;
        } else if (!RandomSampler.shouldSample(LoganConfig2.vipReportRate)) {
            return;
        }
        LoganReporter.reportIndicator("logan_vip_report_android", null, (result ? 1L : 0L));
    }

    /**
     * Guard for tryReport: a concurrent second call returns at once instead of waiting.
     */
    public static AtomicBoolean reporting = new AtomicBoolean(false);
    /**
     * Ignored before start() or without a context. On connect it cancels any pending scheduled
     * report and tries a Wi-Fi upload right away; on disconnect it only queues a check task.
     */
    public static void onNetworkChanged(boolean connected) {
        if (!started || Logan.getContext() == null) {
            return;
        }
        if (connected) {
            cachedNetworkState = Boolean.FALSE;
            if (isNetworkConnected()) {
                cancelScheduled();
                tryReport(true /* Wi-Fi */);
            }
        } else {
            cachedNetworkState = Boolean.TRUE;
            executor.execute(new LoganCheckTask());
        }
    }

    /**
     * Only the first successful call sets started and queues a check; later calls re-read the key
     * and stop there.
     */
    public static void start() {
        if (Logan.getContext() == null) {
            return;
        }
        if (!LoganEnvironment.isMainProcess(Logan.getContext())) {
            return;
        }
        reportKey = AppContextProvider.getReportKey();
        if (TextUtils.isEmpty(reportKey)) {
            return;
        }
        if (!started) {
            started = true;
            executor.execute(new LoganCheckTask());
        }
    }

    /**
     * Once past the first call, this returns true whenever Wi-Fi is up, even when tryReport then
     * skips because of throttling or a concurrent run.
     */
    public static boolean shouldReportNow() {
        if (!started) {
            return false;
        } else if (Logan.getContext() == null) {
            return false;
        }

        if (firstCheck) {
            firstCheck = false;
            return false;
        }
        if (isNetworkConnected()) {
            tryReport(true /* Wi-Fi */);
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNetworkConnected() {
        // Only Wi-Fi counts; a device on mobile data alone gets false here.
        return NetworkUtils.isWifiConnected(Logan.getContext());
    }

    /**
     * Applies two throttles: first the shared upload interval from isWithinInterval, then a
     * per-network period. Wi-Fi compares vipReportWifiPeriod seconds with the in-memory
     * lastReportTime; otherwise vipReportTrafficPeriod seconds are compared with the time
     * persisted under SP_KEY. Example: with a 3600 s Wi-Fi period and a report at 0 ms, a call at
     * 1,800,000 ms returns, and a call at 3,600,000 ms sends and stores 3,600,000.
     */
    public static void tryReport(boolean wifi) {
        if (!reporting.compareAndSet(false, true)) {
            return;
        }
        try {
            if (isWithinInterval()) {
                return;
            }
            if (wifi) {
                long now = System.currentTimeMillis();
                // Multiplying by 1000L keeps the seconds-to-milliseconds conversion in long
                // arithmetic.
                boolean shouldReport = now - lastReportTime >= (LoganConfig2.vipReportWifiPeriod * 1000L);
                if (shouldReport) {
                    lastReportTime = now;
                } else {
                    return;
                }
            } else {
                long vipReportTrafficPeriodMillis = LoganConfig2.vipReportTrafficPeriod * 1000L;
                boolean shouldReport = false;
                if (!TextUtils.isEmpty(SP_KEY) && Logan.getContext() != null) {
                    CIPStorageCenter storageCenter = CIPStorageCenter.instance(Logan.getContext(), SP_NAME, 2);
                    if (storageCenter != null) {
                        long time = storageCenter.getLong(SP_KEY, 0L);
                        // The first metered-network call only stores the time, so the first such
                        // upload waits a full period.
                        if (time == 0) {
                            storageCenter.setLong(SP_KEY, System.currentTimeMillis());
                        } else {
                            if (System.currentTimeMillis() >= time + vipReportTrafficPeriodMillis) {
                                storageCenter.setLong(SP_KEY, System.currentTimeMillis());
                                shouldReport = true;
                            }
                        }
                    }
                }
                if (!shouldReport) {
                    return;
                }
            }
            // Upload the current log file under the VIP report tag
            Logan.send(new String[] { LogFileKeys.getCurrentKey() }, reportKey, REPORT_TAG);
        } finally {
            // Reset in finally so early returns or an exception from Logan.send cannot leave the
            // flag true and block every later report.
            reporting.set(false);
        }
    }

    /**
     * Reads UploadFrequencyTime plus the tag from the LoganConfig store and returns true while
     * less than uploadTaskMinimumInterval has passed since then. A missing entry reads as 0, which
     * gives false; a storage error also gives false, letting the report go ahead.
     */
    public static boolean isWithinInterval() {
        if (Logan.getContext() == null) return false;
        String process = REPORT_TAG;
        if (TextUtils.isEmpty(process)) {
            process = "";
        }
        try {
            CIPStorageCenter storageCenter = CIPStorageCenter.instance(Logan.getContext(), "LoganConfig", 2);
            if (storageCenter == null) {
                return false;
            }
            long lastReportTimestamp = storageCenter.getLong("UploadFrequencyTime" + process, 0L);
            if (LogFileKeys.currentTimeMillis() - lastReportTimestamp < LoganConfig.uploadTaskMinimumInterval) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }


    /**
     * compareAndSet clears the future only if no other thread swapped it in the meantime;
     * cancel(true) may interrupt a run already in progress. Any error is swallowed.
     */
    public static void cancelScheduled() {
        try {
            ScheduledFuture<?> scheduled = scheduledReport.get();
            if (scheduled != null && scheduledReport.compareAndSet(scheduled, null)) {
                scheduled.cancel(true);
            }
        } catch (Throwable ignored) {}
    }
}
