/*
 * Common base for per-process log file managers. It builds the directory layout, starts the native
 * protocol writer, rotates the live session file into numbered shards, and moves finished shards
 * into send_ directories for upload. initialize() must run first, because it sets processLogDir,
 * logRootDir, sessionKey and protocol, which every other method uses. Subclasses supply the size
 * limits and type directories; refreshLimits() pushes those limits to protocol after each rollover
 * and each collection. A rolled shard is named sessionKey.N, where N is one past the highest index
 * present, and collected files are renamed with a type or process prefix.
 */
package com.dianping.networklog.filemanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.Logan;
import com.dianping.networklog.LoganConfig;
import com.dianping.networklog.SendAction;
import com.dianping.networklog.LoganConfig2;
import com.dianping.networklog.config.LoganTypeConfig;
import com.dianping.networklog.protocol.LoganProtocolProxy;
import com.dianping.networklog.util.LogCacheCleaner;
import com.dianping.networklog.util.LogFileKeys;
import com.dianping.networklog.util.LogIndexManager;
import com.dianping.networklog.util.LogSwitchManager;
import com.dianping.networklog.util.LoganEnvironment;
import com.dianping.networklog.util.LoganEnvironment2;
import com.meituan.android.cipstorage.CIPStorageCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public abstract class BaseFileManager implements FileLogWriter {

    /**
     * Cache directory for this process under cache/<processTag>, handed to protocol.init.
     */
    public File cacheDir;
    public Context context;
    /**
     * Start time from LogFileKeys; subclasses compare it with the current time to spot a new day.
     */
    public long initTime;
    /**
     * Name of the live session file in each type directory; rolloverFile renames that file to
     * sessionKey.N.
     */
    public String sessionKey;
    public LoganProtocolProxy protocol;

    /**
     * The shared "log" parent; collectSendFiles scans every child of it, not only this process's
     * directory.
     */
    public File logRootDir;
    /**
     * Rate-limits the write-full refresh in WriteStatusListener to once per 60,000 ms.
     */
    public volatile long lastFullWarnTime;
    /**
     * True only in the main process; WriteStatusListener treats false as a sub process.
     */
    public boolean isEnabled;
    public File processLogDir;
    /**
     * Used as the path component of the log and cache directories and as the prefix of files
     * collected by collectMainFiles.
     */
    public String processTag = "";

    public abstract int getMaxSize();

    public abstract long getMaxFileSize(int logType);

    public abstract File getTypeDir(int type);

    public abstract void refreshLimits();

    /**
     * Order matters here. The directories and sessionKey must exist before protocol.init, and the
     * callback is set before init so that write statuses reach WriteStatusListener. refreshLimits
     * runs last because it calls protocol.setMaxFileLen.
     */
    public final void initialize(Context context) {
        this.context = context;
        this.processTag = LoganEnvironment.getProcessTag(context);
        this.isEnabled = LoganEnvironment.isMainProcess(context);
        // Each process writes under its own tag in both the log tree and the cache tree.
        String logPathKey = "log" + File.separator + processTag;
        String gearPathKey = "cache" + File.separator + processTag;
        File rootDir = CIPStorageCenter.requestFilePath(context, "bfe_logan", null);

        processLogDir = new File(rootDir, logPathKey);
        processLogDir.mkdirs();
        cacheDir = new File(rootDir,gearPathKey);
        cacheDir.mkdirs();
        logRootDir = new File(rootDir, "log");
        initTime = LogFileKeys.getStartTime();
        sessionKey = LogFileKeys.getCurrentKey();

        protocol = LoganProtocolProxy.InstanceHolder.instance;
        protocol.setCallback(new WriteStatusListener(this));
        final String deviceId = LoganEnvironment2.getDeviceId(context);
        final String logDir = processLogDir.getAbsolutePath();
        final String cacheDir = this.cacheDir.getAbsolutePath();
        // getMaxSize() comes from the subclass and sets the size budget given to the native
        // writer.
        protocol.init(cacheDir, logDir, getMaxSize(), deviceId, sessionKey);
        refreshLimits();

        // 清除旧版本缓存目录文件
        if (LoganEnvironment.isMainProcess(context)) {
            LogCacheCleaner.deleteRecursively(new File(rootDir, "networklog_v3"));
            LogCacheCleaner.deleteRecursively(new File(rootDir, "networklog_v4"));
            LogCacheCleaner.deleteRecursively(new File(rootDir, "logan_cache_v4"));
            // Sub-process directories under cache are cleaned only when this config flag is on.
            if (LoganConfig.isEnableDeleteSubProcessOldCacheDirs()) {
                LogCacheCleaner.cleanOldCacheDirs(new File(rootDir, "cache"));
            }
        }

        if (LoganConfig2.isProcessWhitelisted()) {
            // The cutoff is init time minus the save time; for example, a save time of 604,800,000
            // ms puts the cutoff seven days before init.
            final long deleteTime = initTime - LoganConfig.getSaveTime();
            LogCacheCleaner.deleteExpiredFiles(processLogDir, deleteTime);
        }

        // Trimming covers the whole log root, not just this process's directory.
        LogCacheCleaner.trimLoganCache(context, getLogDirPath());
    }

    /**
     * Passes sessionKey and maxSize to trimFilesBySize, with a FullWriteCheckTask as its callback,
     * and returns maxSize minus the value it reports. Example: maxSize 10 MB with 7 MB reported
     * returns 3 MB.
     */
    public final long deleteOldFiles(File typeDir, long maxSize, long maxSizePerFile) {
        final long usage = LogCacheCleaner.trimFilesBySize(typeDir, sessionKey, maxSize, false, new FullWriteCheckTask(this));
        return maxSize - usage;
    }

    /**
     * Flushes the writer, then rolls every typed directory, the default directory and the warn
     * directory, so each live session file becomes sessionKey.N before files are moved. For each
     * non-empty child of logRootDir, it creates a send directory and dispatches: a child named
     * "main" goes to collectMainFiles, and any other child goes to both collectOtherFiles and
     * collectNormalFiles. If an exception occurs, whatever was gathered so far is returned.
     */
    public final Pair<List<File>, List<SendAction.FileInfo>> collectSendFiles(String sessionId) {
        final List<File> sendDirList = new ArrayList<>();
        final List<SendAction.FileInfo> fileInfoList = new ArrayList<>();

        flushProtocol();
        Collection<LoganTypeConfig> typeSpaceConfigs = LoganConfig.getTypeSpaceConfigs().values();
        for (LoganTypeConfig config : typeSpaceConfigs) {
            rolloverFile(getTypeDir(config.getType()), sessionKey);
        }
        rolloverFile(getTypeDir(-1), sessionKey);
        rolloverFile(getWarnDir(), sessionKey);
        try {
            File[] dirList = logRootDir.listFiles();
            if (dirList == null) {
                return new Pair<>(sendDirList, fileInfoList);
            }
            for (File typeDir : dirList) {
                File[] files = typeDir.listFiles();
                if (files == null || files.length == 0) {
                    continue;
                }
                // The send directory lives inside the child being collected and is named from the
                // current millisecond, e.g. send_123456.
                String sendDirName = String.format(Locale.getDefault(), "send_%d", LogFileKeys.currentTimeMillis());
                File sendDir = new File(typeDir, sendDirName);
                sendDir.mkdirs();
                sendDirList.add(sendDir);
                String typeKey = typeDir.getName();
                if ("main".equalsIgnoreCase(typeKey)) {
                    final List<SendAction.FileInfo> fileInfos = collectMainFiles(files, sessionId, sendDir);
                    fileInfoList.addAll(fileInfos);
                } else {
                    final List<SendAction.FileInfo> otherFiles = collectOtherFiles(typeKey, files, sessionId, sendDir);
                    fileInfoList.addAll(otherFiles);
                    final List<SendAction.FileInfo> normalFiles = collectNormalFiles(typeKey, files, sessionId, sendDir);
                    fileInfoList.addAll(normalFiles);
                }
            }

            // With the shard fix on, the writer reopens the session file when collecting the
            // current session, because the rollovers above renamed the live sessionKey file.
            if (LoganConfig2.isFixShardError()) {
                if (!TextUtils.isEmpty(sessionKey) && sessionKey.equals(sessionId)) {
                    protocol.open(sessionKey);
                }
            }

            // Limits are recomputed after files have left the type directories.
            refreshLimits();

        } catch (Exception ignored) {
        }
        return new Pair<>(sendDirList, fileInfoList);
    }

    @VisibleForTesting
    public final List<SendAction.FileInfo> collectNormalFiles(String type, File[] files, String key, File typeSendDir) {
        final List<SendAction.FileInfo> fileInfoList = new ArrayList<>();
        try {
            for (File typeFile : files) {
                String typeFileName = typeFile.getName();
                // Send directories from earlier passes are removed only once they are empty, so
                // files still waiting in them are kept.
                if (typeFileName != null && typeFileName.contains("send") && !typeFileName.equalsIgnoreCase(typeSendDir.getName())) {
                    if (isEmptyFileArray(typeFile.listFiles())) {
                        typeFile.delete();
                    }
                } else if (!typeFile.isFile()) {
                    File[] typeFiles = typeFile.listFiles();
                    if (typeFiles != null && typeFiles.length != 0) {
                        for (File logFile : typeFiles) {
                            if (logFile.exists()) {
                                final String logFileName = logFile.getName();
                                if (logFile.length() > 0 && logFileName.contains(key)) {
                                    String destFileName = String.format("%s_%s_%s", type, typeFile.getName(), logFileName);
                                    File destFile = new File(typeSendDir, destFileName);
                                    if (logFile.renameTo(destFile)) {
                                        fileInfoList.add(new SendAction.FileInfo(destFile, type, destFileName));
                                    }
                                }
                                // Runs after the rename attempt, so this removes key files that
                                // were not moved, such as empty ones.
                                if (logFileName.contains(key)) {
                                    logFile.delete();
                                }
                            }
                        }
                        typeFile.delete();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return fileInfoList;
    }

    @VisibleForTesting
    public final List<SendAction.FileInfo> collectOtherFiles(String type, File[] files, String key, File typeSendDir) {
        final List<SendAction.FileInfo> fileInfoList = new ArrayList<>();
        try {
            for (File typeFile : files) {
                final String typeFileName = typeFile.getName();
                if (typeFileName != null && typeFileName.contains("send") && !typeFileName.equalsIgnoreCase(typeSendDir.getName())) {
                    if (isEmptyFileArray(typeFile.listFiles())) {
                        typeFile.delete();
                    }
                } else if (typeFile.exists() || typeFile.isFile()) {
                    if (typeFile.length() > 0 && typeFileName.contains(key)) {
                        String destFileName = String.format("%s_%s", type, typeFileName);
                        File destFile = new File(typeSendDir, destFileName);
                        if (typeFile.renameTo(destFile)) {
                            fileInfoList.add(new SendAction.FileInfo(destFile, type, destFileName));
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return fileInfoList;
    }

    @VisibleForTesting
    public final List<SendAction.FileInfo> collectMainFiles(File[] files, String key, File mainSendDir) {
        final List<SendAction.FileInfo> fileInfoList = new ArrayList<>();
        try {
            for (File typeFile : files) {
                String typeFileName = typeFile.getName();
                if (typeFileName != null && typeFileName.contains("send") && !typeFileName.equalsIgnoreCase(mainSendDir.getName())) {
                    if (isEmptyFileArray(typeFile.listFiles())) {
                        typeFile.delete();
                    }
                } else {
                    File[] typeFiles = typeFile.listFiles();
                    if (typeFiles != null && typeFiles.length != 0) {
                        for (File logFile : typeFiles) {
                            if (logFile.exists()) {
                                String logFileName = logFile.getName();
                                if (logFile.length() > 0 && logFileName.contains(key)) {
                                    final String destFileName = String.format("%s_%s_%s", processTag, typeFile.getName(), logFileName);
                                    File destFile = new File(mainSendDir, destFileName);
                                    if (logFile.renameTo(destFile)) {
                                        fileInfoList.add(new SendAction.FileInfo(destFile, processTag, destFileName));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return fileInfoList;
    }

    /**
     * Hands both types to protocol.handleOversize with the current time, the LoganThread tag and
     * the next sequence index from LogIndexManager.
     */
    public final void handleOversize(int logType, int innerType) {
        long now = LogFileKeys.currentTimeMillis();
        long time = LogFileKeys.currentTimeMillis();
        long nextIndex = LogIndexManager.nextIndex();
        protocol.handleOversize(logType, innerType, now, time, "LoganThread", 0L, 0, null, nextIndex);
    }

    /**
     * When the live shard for type exceeds getMaxFileSize, this flushes, renames the shard to
     * sessionKey.N, recomputes limits, reopens type under key and trims the cache. The test is
     * strict: with a 2 MB limit, 2 MB does not roll and 2.1 MB does. The warnings are written only
     * while the oversize flag for the normalized type is clear.
     */
    public final void checkRollover(int type, File typeFile, String key) {
        try {
            long currentLength = protocol.getCurrentLength(type);
            long maxLength = getMaxFileSize(type);
            if (currentLength > maxLength) {
                final int logType = LogSwitchManager.normalizeSwitchKey(type);
                if (!protocol.hasOversizeFlag(logType)) {
                    int index = getMaxIndex(typeFile, key);
                    logWarn("BaseFileManager -> checkRollover 当前分片已写满: logType - " + type + "; index - " + index);
                }
                // The flush must come before the rename so buffered records land in the shard
                // being closed.
                flushProtocol();
                rolloverFile(typeFile, key);
                refreshLimits();
                protocol.openType(type, key);
                LogCacheCleaner.trimLoganCache(context, getLogDirPath());
                if (!protocol.hasOversizeFlag(logType)) {
                    int index2 = getMaxIndex(typeFile, key);
                    logWarn("BaseFileManager -> checkRollover 打开新的分片: logType - " + type + "; index - " + index2);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing for a null directory or an absent live file. Example: with sessionKey.1 and
     * sessionKey.3 present, the live file becomes sessionKey.4.
     */
    public final void rolloverFile(File file, String sessionKey) {
        if (file == null) {
            return;
        }
        try {
            File exists = new File(file, sessionKey);
            if (exists.exists()) {
                int index = getMaxIndex(file, sessionKey) + 1;
                File dest = new File(file, sessionKey + "." + index);
                exists.renameTo(dest);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * For each name containing key and a dot, parses the part after the first dot as an int. A
     * non-numeric part throws, and the catch returns the largest index seen before that entry. A
     * null, empty or unreadable directory gives 0.
     */
    public final int getMaxIndex(File dir, String key) {
        int maxIndex = 0;
        if (dir == null) {
            return maxIndex;
        }
        try {
            File[] list = dir.listFiles();
            if (list == null || list.length < 1) {
                return maxIndex;
            }
            for (File file : list) {
                String fileName = file.getName();
                if (fileName.contains(key) && fileName.contains(".")) {
                    String[] split = fileName.split("\\.");
                    String num = split[1];
                    int index = Integer.parseInt(num);
                    if (index > maxIndex) {
                        maxIndex = index;
                    }
                }
            }
            return maxIndex;
        } catch (Exception ignored) {
            return maxIndex;
        }
    }

    public final boolean isEmptyFileArray(File[] files) {
        return files == null || files.length == 0;
    }

    /**
     * Empty string until initialize has set logRootDir.
     */
    public final String getLogDirPath() {
        File file = logRootDir;
        return file != null ? file.getAbsolutePath() : "";
    }

    /**
     * Same sequence as checkRollover, but it always measures inner type 50001 against
     * getWarnDayMaxLengthFifth and does not trim the cache. Here type is used only for openType
     * and for the messages.
     */
    public final void checkInnerRollover(int type, File typeFile, String key) {
        try {
            long currentLength = protocol.getCurrentLength(50001);
            if (currentLength > LoganConfig2.getWarnDayMaxLengthFifth()) {
                if (!protocol.hasOversizeFlag(50001)) {
                    int index = getMaxIndex(typeFile, key);
                    logWarn("BaseFileManager -> checkRollover 当前分片已写满: innerLogType - 50001 logType - " + type + "; index - " + index + " 分片大小:" + LoganConfig2.getWarnDayMaxLengthFifth());
                }
                flushProtocol();
                rolloverFile(typeFile, key);
                refreshLimits();
                protocol.openType(type, key);
                if (!protocol.hasOversizeFlag(50001)) {
                    int index2 = getMaxIndex(typeFile, key);
                    logWarn("BaseFileManager -> checkRollover 打开新的分片: innerLogType - 50001 logType - " + type + "; index - " + index2);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the message into the log through protocol as type 1 and also sends it to Logan.WARN
     * under logan-import.
     */
    public final void logWarn(String msg) {
        long timestamp = LogFileKeys.currentTimeMillis();
        long timeDiff = LogFileKeys.currentTimeMillis();
        long nextIndex = LogIndexManager.nextIndex();
        protocol.writeOrFlush(1, msg, timestamp, timeDiff, "LoganThread", 0L, 0, null, nextIndex);
        Logan.WARN("logan-import", msg, 1, null);
    }

    /**
     * Full means the available bytes reported for logRootDir fall below the configured minimum;
     * e.g. 40 MB available against a 50 MB minimum gives true.
     */
    public final boolean isLogFull() {
        long freeSpace = LogCacheCleaner.getAvailableBytes(logRootDir);
        long min = LoganConfig.getMinFreeSpace();
        return freeSpace < min;
    }

    public final void flushProtocol() {
        protocol.flush();
    }

    public final String getProtocolKey() {
        return protocol.getUploadKey();
    }

    public final File getWarnDir() {
        return new File(processLogDir, "warn");
    }

    /**
     * The null check makes this callable before initialize, unlike flushProtocol.
     */
    public final void flushProtocolSafely() {
        LoganProtocolProxy nativeProtocol = this.protocol;
        if (nativeProtocol != null) {
            nativeProtocol.flush();
        }
    }
}
