/*
 * Main-process file manager: each write first checks for a day rollover, then for shard overflow,
 * and only then hands the record to protocol. Regular types write to a typeN directory when their
 * space is separated and to common otherwise. Warn records go to the warn directory, with overflow
 * measured on inner type 50001. refreshLimits trims each directory to its LoganConfig budget and
 * tells protocol how much room is left. When trimming runs out of room, a callback reports
 * write-full and triggers handleOversize.
 */
package com.dianping.networklog.filemanager;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.LoganConfig;
import com.dianping.networklog.LoganConfig2;
import com.dianping.networklog.config.LoganTypeConfig;
import com.dianping.networklog.report.LoganReporter;
import com.dianping.networklog.util.LogCacheCleaner;
import com.dianping.networklog.util.LogFileKeys;
import com.dianping.networklog.util.LogSwitchManager;
import com.dianping.networklog.util.LoganDebug;

import java.io.File;
import java.util.Collection;
import java.util.Locale;

public final class MainFileManager extends BaseFileManager {

    @Override
    public final int writeWarn(int logType, String logWriteUrl, long sequenceId, long timestamp,
                               String uuid, long allocateTime, int logLevel, String sessionId, long seekCount) {
        rolloverIfNewDay();
        checkInnerRollover(logType, getWarnDir(), sessionKey);
        return protocol.write(logType, logWriteUrl, sequenceId, timestamp, uuid, allocateTime, logLevel, sessionId, seekCount);
    }

    @Override
    public final int writeLog(int logType, String logWriteUrl, long sequenceId, long timestamp, String uuid, long allocateTime, int logLevel, String sessionId, long seekCount) {
        rolloverIfNewDay();
        checkRollover(logType, getTypeDir(logType), sessionKey);
        return protocol.writeOrFlush(logType, logWriteUrl, sequenceId, timestamp, uuid, allocateTime, logLevel, sessionId, seekCount);
    }

    @Override
    public final int getMaxSize() {
        long maxSize = LoganConfig.getMaxLogFileSize();
        if (!LoganConfig.isSeparateTypeSpaceClogan()) {
            if (LoganConfig.isSeparateTypeSpaceEnabled()) {
                final Collection<LoganTypeConfig> typeSpaceConfigs = LoganConfig.getTypeSpaceConfigs().values();
                for (LoganTypeConfig config : typeSpaceConfigs) {
                    maxSize += config.getSpaceSize();
                }
            }
        }
        return (int) maxSize;
    }

    @Override
    public final long getMaxFileSize(int type) {
        if (LoganConfig.isTypeSpaceSeparated(type)) {
            return LoganConfig.getTypeSpaceConfigs().get(type).getSingleFileSize();
        }
        return LoganConfig.getShardSingleFileSize();
    }

    @Override
    public final File getTypeDir(int logType) {
        File typeDir = null;
        String fileName = LoganConfig.isTypeSpaceSeparated(logType) ? String.format(Locale.getDefault(), "type%d", logType) : "common";
        try {
            typeDir = new File(processLogDir, fileName);
        } catch (Exception ignored) {
        }
        return typeDir;
    }

    @Override
    public final void refreshLimits() {
        Collection<LoganTypeConfig> typeConfigs = LoganConfig.getTypeSpaceConfigs().values();
        // 重新计算每个文件的可写大小
        for (LoganTypeConfig config : typeConfigs) {
            if (!LoganConfig.isSeparateTypeSpaceClogan()) {
                continue;
            }

            File typeFile = getTypeDir(config.getType());
            if (typeFile == null) {
                continue;
            }
            long maxLength = enforceSpaceLimit(config.getType(), typeFile, config.getSpaceSize(), config.getSingleFileSize(), config.isLoopSharding());
            protocol.setMaxFileLen(config.getType(), maxLength);
        }

        File defaultLogTypeFile = getTypeDir(-1);
        if (defaultLogTypeFile != null) {
            long defaultMaxLen = enforceSpaceLimit(-1, defaultLogTypeFile, getMaxSize(), LoganConfig.getShardSingleFileSize(), LoganConfig.isLoopShardingFilesEnabled());
            protocol.setMaxFileLen(-1, defaultMaxLen);
        }

        if (LoganConfig2.isProcessWhitelisted()) {
            final long warnMaxSize = deleteOldFiles(getWarnDir(), LoganConfig2.getWarnDayMaxLength(), LoganConfig2.getWarnDayMaxLengthFifth());
            protocol.setMaxFileLen(50001, warnMaxSize);
        }
    }

    @VisibleForTesting
    public final void rolloverIfNewDay() {
        final long now = LogFileKeys.currentTimeMillis();
        boolean sessionExpired = !(now > initTime && initTime + 86400000L > now);
        if (sessionExpired) {
            try {
                LoganDebug.debugLog("MainFileManager");
                logWarn("MainFileManager -> checkRolloverDay:");
                Collection<LoganTypeConfig> typeSpaceConfigs = LoganConfig.getTypeSpaceConfigs().values();
                for (LoganTypeConfig value : typeSpaceConfigs) {
                    if (LoganConfig.isSeparateTypeSpaceClogan()) {
                        rolloverFile(getTypeDir(value.getType()), sessionKey);
                    }
                    // reset the write-full flag for the new day
                    LogSwitchManager.setOverSizeSwitch(value.getType(), true);
                }
                LogSwitchManager.setOverSizeSwitch(99, true);
                rolloverFile(getTypeDir(-1), sessionKey);
                if (LoganConfig2.isProcessWhitelisted()) {
                    LogSwitchManager.setOverSizeSwitchAndRefresh(50001, true);
                    rolloverFile(getWarnDir(), sessionKey);
                }
                // The new key and initTime are set before protocol.open so the new session opens
                // under the new name and the next write does not roll over again.
                sessionKey = LogFileKeys.getCurrentKey();
                initTime = now;
                flushProtocol();
                protocol.open(sessionKey);
                refreshLimits();
                final long deleteTime = initTime - LoganConfig.getSaveTime();
                LoganDebug.debugLog("MainFileManager");
                String message = "MainFileManager -> checkRolloverDay: deleteTime - " + deleteTime;
                logWarn(message);
                LogCacheCleaner.deleteExpiredFiles(processLogDir, deleteTime);
                LogCacheCleaner.trimLoganCache(context, getLogDirPath());
            } catch (Exception ignored) {
            }
        }
    }

    @VisibleForTesting
    public final long enforceSpaceLimit(final int logType, File logDir, long maxSize, long duration, boolean usage) {
        // While the type's oversize switch is on, this reports write-full plus the minutes since
        // the used-time and available-time stamps. It then turns the switch off, so later runs
        // skip the reporting until rolloverIfNewDay turns it back on; handleOversize runs on every
        // call.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (LogSwitchManager.isOverSizeEnabled(logType)) {
                    LoganReporter.reportIndicatorWithType("logan_loganType_input_write_full", logType, -1);
                    final int key = LogSwitchManager.normalizeSwitchKey(logType);
                    final long value = LogSwitchManager.getLongValue("logan_seperate_space_used_time" + key);
                    final long timeDiff = LogFileKeys.currentTimeMillis() - value;
                    LoganReporter.reportIndicatorWithType("logan_seperate_space_used_time", key, timeDiff / 1000 / 60);
                    final long availableTime = LogFileKeys.currentTimeMillis() - LogSwitchManager.getLongValue("logan_seperate_space_available_time");
                    LoganReporter.reportIndicatorWithType("logan_seperate_space_available_time", key, availableTime / 1000 / 60);
                    LogSwitchManager.setOverSizeSwitch(logType, false);
                }
                final int key = LogSwitchManager.normalizeSwitchKey(logType);
                handleOversize(key, logType);
            }
        };
        final long deleteFileSize = LogCacheCleaner.trimFilesBySize(logDir, sessionKey, maxSize, usage, runnable);
        long warnFileSize = maxSize - deleteFileSize;
        if (usage && warnFileSize <= duration) {
            warnFileSize = duration;
        }
        return warnFileSize;
    }
}
