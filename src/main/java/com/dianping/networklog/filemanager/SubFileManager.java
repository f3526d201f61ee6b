/*
 * Manages one process's log directory, and its warn directory when the process is whitelisted, on
 * top of the shared protocol from BaseFileManager. Both write methods first call checkRolloverDay,
 * which rolls the files over after a day, takes a new session key, reopens the protocol and
 * recomputes limits; the write then goes through the protocol. refreshLimits sets per-key maximum
 * file lengths on the protocol from configured sizes and from what the cleaner reports after
 * trimming old files. State shared across these calls is processLogDir, sessionKey, initTime and
 * processTag.
 */
package com.dianping.networklog.filemanager;

import com.dianping.networklog.LoganConfig;
import com.dianping.networklog.LoganConfig2;
import com.dianping.networklog.util.LogCacheCleaner;
import com.dianping.networklog.util.LogSwitchManager;
import com.dianping.networklog.util.LogFileKeys;

import java.io.File;

public final class SubFileManager extends BaseFileManager {
    @Override
    public final void refreshLimits() {
        File dir = this.processLogDir;
        if (dir != null) {
            // The process limit is the configured maxSize minus the value trimFilesBySize returns
            // after trimming this directory for the current session.
            long maxSize = LoganConfig.getProcessSize(this.processTag);
            long shardSize = LoganConfig.getProcessShardSize(this.processTag);
            boolean loopShard = LoganConfig.isProcessLoopShard(this.processTag);

            long size = maxSize - LogCacheCleaner.trimFilesBySize(dir, this.sessionKey, maxSize, loopShard, new Type3FullCheckTask(this));

            // With loop sharding the limit never drops below one shard: maxSize 10 MB with 9 MB
            // returned gives 1 MB, which is raised to a 2 MB shardSize.
            if (loopShard && size < shardSize) {
                size = shardSize;
            }
            this.protocol.setMaxFileLen(-1, size);
        }

        // Same whitelist guard as in checkRolloverDay, so warn limits and warn rollover only exist
        // for whitelisted processes.
        if (LoganConfig2.isProcessWhitelisted()) {
            long warnSize = deleteOldFiles(getWarnDir(), LoganConfig2.getWarnDayMaxLength(), LoganConfig2.getWarnDayMaxLengthFifth());
            this.protocol.setMaxFileLen(50001, warnSize);
        }
    }


    @Override
    public final int writeWarn(int logType, String log, long logs, long localTime, String processName, long mainProTime, int writeLength, String filePath, long secondaryTime) {
        // Day rollover runs before the size check, so the check and the write act on the current
        // session's files; warn logs use protocol.write rather than writeOrFlush.
        checkRolloverDay();
        checkInnerRollover(logType, getWarnDir(), this.sessionKey);
        return this.protocol.write(logType, log, logs, localTime, processName, mainProTime, writeLength, filePath, secondaryTime);
    }


    @Override
    public final int writeLog(int logType, String log, long logs, long localTime, String processName, long mainProTime, int writeLength, String filePath, long secondaryTime) {
        checkRolloverDay();
        checkRollover(logType, this.processLogDir, this.sessionKey);
        return this.protocol.writeOrFlush(logType, log, logs, localTime, processName, mainProTime, writeLength, filePath, secondaryTime);
    }


    @Override
    public final int getMaxSize() {
        return LoganConfig.getProcessSize(this.processTag);
    }

    /**
     * The parameter is ignored; every type shares the process shard size, just as getTypeDir
     * returns the single process directory.
     */
    @Override
    public final long getMaxFileSize(int i) {
        return LoganConfig.getProcessShardSize(this.processTag);
    }

    @Override
    public final File getTypeDir(int i) {
        return this.processLogDir;
    }

    public final void checkRolloverDay() {
        long now = LogFileKeys.currentTimeMillis();
        // Roll over once the current time is no longer within one day after initTime
        boolean refreshSession = !(now > this.initTime && this.initTime + 86400000L > now);
        if (!refreshSession) return;

        try {
            logWarn("SubFileManager -> checkRolloverDay: logType - ");
            LogSwitchManager.setOverSizeSwitch(99, true);
            rolloverFile(this.processLogDir, this.sessionKey);

            if (LoganConfig2.isProcessWhitelisted()) {
                LogSwitchManager.setOverSizeSwitchAndRefresh(50001, true);
                rolloverFile(getWarnDir(), this.sessionKey);
            }

            // Key and initTime change only after both directories have been rolled under the old
            // key.
            this.sessionKey = LogFileKeys.getCurrentKey();
            this.initTime = now;

            // Flushing and reopening with the new key sends later writes to the new session's
            // files; refreshLimits then applies limits to those files.
            flushProtocol();
            this.protocol.open(this.sessionKey);

            refreshLimits();

            // Only the process directory is purged of files older than the configured save time
            // before the new initTime.
            long deleteTime = this.initTime - LoganConfig.getSaveTime();
            logWarn("SubFileManager -> checkRolloverDay: deleteTime - " + deleteTime);
            LogCacheCleaner.deleteExpiredFiles(this.processLogDir, deleteTime);
        } catch (Exception ignored) {
        }
    }

}
