/*
 * Sends monitoring indicators about log writing as kitefly Log entries through BabelLog.
 * sendIndicator is the common sink: it checks trackEnabled and environment availability, builds
 * the entry and swallows any failure. Most helpers also return early on trackEnabled, and some
 * sample by rate first. runIfReportable and reportSizeLimit throttle through
 * LogSwitchManager.updateKeyTimestamp, acting only when it returns true for the key.
 * reportMinuteWriteCount is the exception: it ignores trackEnabled and sends at once with logNow.
 */
package com.dianping.networklog.report;

import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.dianping.networklog.LoganConfig;
import com.dianping.networklog.LoganConfig2;
import com.dianping.networklog.util.LogCacheCleaner;
import com.dianping.networklog.util.LoganDebug;
import com.dianping.networklog.util.LoganEnvironment;
import com.dianping.networklog.util.LogSwitchManager;
import com.dianping.networklog.util.RandomSampler;
import com.google.gson.Gson;
import com.meituan.android.common.kitefly.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class LoganReporter {

    /**
     * Cached sampling decision for reportMinuteWriteCount; null until the first call, then reused
     * for the rest of the process.
     */
    public static Boolean reportEnabled;


    public static void reportWriteLength(int type, int inputLength, int splitLength, boolean isOver) {
        if (!LoganConfig.trackEnabled) return;

        double rate = LoganConfig.getLogTypeUploadRate();
        // A rate of zero or below disables this report without consulting the sampler.
        if (rate <= 0 || !RandomSampler.shouldSample(rate)) {
            return;
        }

        HashMap<String, Object> optional = new HashMap<>();
        optional.put("logType", type);
        optional.put("isCut", isOver ? 1 : 0);
        // Expected and actual lengths share one optional map, so both indicators carry the log
        // type and whether the input was cut.
        reportIndicator("logan_expected_length", optional, inputLength);
        reportIndicator("logan_real_input_length", optional, splitLength);
        if (isOver) {
            // -1 is not positive, so sendIndicator attaches no value, only the tag and optional
            // map.
            sendIndicator("logan_input_write_overlength", optional, -1, null);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static void reportIllegalPush() {
        if (!LoganConfig.trackEnabled) return;
        sendIndicator("logan_input_illegal_push", null, -1, null);
    }


    public static void reportMinuteWriteCount(int writeCount, Map<String, Object> logTypeSize) {
        if (reportEnabled == null) {
            reportEnabled = RandomSampler.shouldSample(LoganConfig2.logStatisticsUploadRate);
        }
        if (!reportEnabled) {
            return;
        }
        Log log = new Log.Builder("reportLogWriteCount")
                .tag("logan_log_minute_write_count")
                .optional(logTypeSize)
                .generalChannelStatus(true)
                .value(writeCount)
                .build();
        com.meituan.android.common.babel.BabelLog.logNow(log);
    }

    @SuppressWarnings("ConstantConditions")
    public static void reportIndicatorWithType(String tag, int type, long value) {
        if (!LoganConfig.trackEnabled) return;
        HashMap<String, Object> optional = null;
        // Types of zero or below send no optional map at all.
        if (type > 0) {
            optional = new HashMap<>();
            optional.put("LoganType", type);
        }
        reportIndicator(tag, optional, value);
    }

    @SuppressWarnings("SameParameterValue")
    public static void runIfReportable(String triggerKey, Runnable action) {
        if (TextUtils.isEmpty(triggerKey)) {
            return;
        }
        // The action runs only when the timestamp update for this key returns true; an empty or
        // null key never runs it.
        if (LogSwitchManager.updateKeyTimestamp(triggerKey)) {
            action.run();
        }
    }

    public static void reportIndicator(String tag, HashMap<String, Object> optional, long value) {
        sendIndicator(tag, optional, value, null);
    }

    public static void sendIndicator(String tag, HashMap<String, Object> optional, long value, String details) {
        if (!LoganConfig.trackEnabled) return;

        try {
            Objects.toString(optional);
            if (!LoganEnvironment.checkAvailable(Logan.getContext())) {
                return;
            }
            LoganDebug.debugLog("reportIndicator");
            Log.Builder builder = new Log.Builder("").tag(tag).generalChannelStatus(true);
            if (null != optional) {
                builder.optional(optional);
            }
            // Zero and negative values, such as the -1 used by callers here, leave the value
            // unset.
            if (value > 0) {
                builder.value(value);
            }
            if (!TextUtils.isEmpty(details)) {
                builder.details(details);
            }
            Log log = builder.build();

            com.meituan.android.common.babel.BabelLog.log(log);
        } catch (Exception ignored) {
        }
    }

    public static void reportSizeLimit(String reportKey, int logType) {
        if (!LoganConfig.trackEnabled) return;
        // The throttle key joins the report key and normalized type, e.g. "x" and 3 give "x3", so
        // each report and type is throttled separately.
        int switchKey = LogSwitchManager.normalizeSwitchKey(logType);
        if (LogSwitchManager.updateKeyTimestamp(reportKey + switchKey)) {
            reportIndicatorWithType(reportKey, switchKey, -1);
        }
    }

    public static boolean reportFileInfo() {
        try {
            if (LoganConfig.isEnableReportFileInfo() && LoganEnvironment.checkAvailable(Logan.getContext()) && RandomSampler.shouldSample(LoganConfig.getBabelReportFileInfoRate())) {
                Map<String, Object> opt = new HashMap<>();
                HashMap<String, Long> filesSize = new HashMap<>();
                // One-element array so the lambda can add to the running total.
                long[] loganTotalSize = {0};
                LogCacheCleaner.traverseFiles(new File(Logan.getPath()), (file, isDir, size) -> {
                    if (!isDir && !TextUtils.isEmpty(file.getAbsolutePath())) {
                        if (size <= 0) {
                            return;
                        }
                        // Paths are recorded relative to the base: base "/data/logan" and file
                        // "/data/logan/a/b" give "/a/b"; files of size zero or less are skipped.
                        String path = file.getAbsolutePath().replace(Logan.getPath(), "");
                        filesSize.put(path, size);
                        loganTotalSize[0] += size;
                    }
                });
                opt.put("loganBaseDir", Logan.getPath());
                opt.put("loganTotalSize", loganTotalSize[0]);
                opt.put("loganImplType", 2);
                // hornAccessCache is added only when true.
                if (Logan.getHornAccessCacheOp()) {
                    opt.put("hornAccessCache", Logan.getHornAccessCacheOp());
                }
                String value = new Gson().toJson(filesSize);
                // The total is the value and the JSON path-to-size map is the details; true is
                // returned even though sendIndicator may still drop the entry when tracking is
                // off.
                sendIndicator("logan_file_info", (HashMap<String, Object>) opt, loganTotalSize[0], value);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

}
