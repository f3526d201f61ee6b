/*
 * Central entry point for writing, flushing and sending logs. Callers on any thread append models
 * to pendingQueue, with pendingCount tracking its size, or append warn logs to the bounded
 * warnQueue, then call wakeUp on the LoganWorker that drains them. Before the worker exists,
 * models are still buffered while fallbackEnabled is true. checkContext starts everything on a
 * background thread: it creates the worker through initThread, or, if the environment is
 * unavailable or init throws, turns fallback off and empties both queues. Drops and missing-worker
 * cases are recorded as import logs, at most once a minute for each kind.
 */
package com.dianping.networklog;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.report.LoganReporter;
import com.dianping.networklog.util.LogFileKeys;
import com.dianping.networklog.util.LogSwitchManager;
import com.dianping.networklog.util.LoganEnvironment;
import com.dianping.networklog.util.LoganDebug;
import com.sankuai.android.jarvis.Jarvis;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class LoganCenter {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile LoganCenter instance;

    public final ConcurrentLinkedQueue<NetworkLogModel> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Incremented next to every add to pendingQueue and handed to the worker in initThread. It
     * gives a constant-time size, unlike ConcurrentLinkedQueue.size(), which walks the whole
     * queue.
     */
    public final AtomicInteger pendingCount = new AtomicInteger(0);

    public Context context;
    /**
     * Flipped once in checkContext, so initialization is started a single time.
     */
    public final AtomicBoolean contextChecked = new AtomicBoolean();

    @VisibleForTesting
    public volatile LoganWorker logThread;
    @VisibleForTesting
    public volatile boolean fallbackEnabled = true;

    /**
     * Markers for the once-a-minute import logs. They are seeded with the construction time, so a
     * warning in the first 60 seconds after construction is suppressed.
     */
    public final AtomicLong lastNullThreadWarnTime = new AtomicLong(LogFileKeys.currentTimeMillis());
    public final AtomicLong lastDropWarnTime = new AtomicLong(LogFileKeys.currentTimeMillis());
    public final AtomicLong lastWarnDropTime = new AtomicLong(LogFileKeys.currentTimeMillis());
    /**
     * Warn logs are held here, capped by LoganConfig2.warnMaxQueue, and reach the worker through
     * updateCachedQueue rather than through pendingQueue.
     */
    public final ConcurrentLinkedQueue<NetworkLogModel> warnQueue = new ConcurrentLinkedQueue<>();

    @VisibleForTesting
    public LoganCenter() {
    }

    public static void registerThermalListener(LoganCenter center, Context context) {
        try {
            // Needs LoganConfig2.enableFeverStopWrite and API 29 (Q), the level where
            // PowerManager.addThermalStatusListener exists. Any failure is swallowed so startup
            // goes on.
            if (LoganConfig2.enableFeverStopWrite && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null) {
                    powerManager.addThermalStatusListener(new ThermalListener(center));
                }
            }
        } catch (Throwable e) {
        }
    }

    public static LoganCenter getInstance() {
        if (instance == null) {
            synchronized (LoganCenter.class) {
                if (instance == null) {
                    instance = new LoganCenter();
                }
            }
        }
        return instance;
    }

    public final String getLogPath() {
        LoganWorker thread = logThread;
        return thread != null ? thread.getLogFilePath() : "";
    }

    /**
     * Skips the empty check, the fallbackEnabled gate and the maxQueue cap, so the content is
     * always queued as a type-1 log. It is then mirrored to the warn queue under bizId
     * "logan-import".
     */
    public final void writeImportLog(String content) {
        pendingQueue.add(NetworkLogModelFactory.createWriteModel(1,
                content, null, LogFileKeys.currentTimeMillis(), LogFileKeys.currentTimeMillis()));
        pendingCount.incrementAndGet();

        LoganWorker thread = logThread;
        if (thread != null) {
            thread.wakeUp();
        }

        writeWarnLog("logan-import", content, 1, null);
    }

    public final void writeLog(String clog, int logType, String[] tags, long startTime, long endTime) {
        // Null or empty content is dropped without an import log.
        if (TextUtils.isEmpty(clog)) {
            LoganDebug.debugLog("LoganCenter");
            return;
        }

        LoganWorker thread = logThread;
        if (thread == null && !fallbackEnabled) {
            long currentTime = LogFileKeys.currentTimeMillis();
            // Rate limit example: with the marker at 0 s, a refusal at 30 s logs nothing, while
            // one at 61 s writes the import log and moves the marker to 61 s.
            if (currentTime - lastNullThreadWarnTime.get() > 60_000L) {
                lastNullThreadWarnTime.set(currentTime);
                LoganDebug.debugLog("LoganCenter");
                writeImportLog("LoganCenter -> write mLoganThread is null");
            }
            return;
        }

        NetworkLogModel model;

        // Statistics
        LoganReporter.reportSizeLimit("logan_loganType_input_write", logType);
        // Stores the first-write time under a key per normalized type, plus one shared
        // availability time; a value already stored is left unchanged.
        String normalUsed = "logan_seperate_space_used_time" + LogSwitchManager.normalizeSwitchKey(logType);
        if (!LogSwitchManager.hasLongValue(normalUsed)) {
            LogSwitchManager.putLongValue(normalUsed, LogFileKeys.currentTimeMillis());
        }
        String normalAvailable = "logan_seperate_space_available_time";
        if (!LogSwitchManager.hasLongValue(normalAvailable)) {
            LogSwitchManager.putLongValue(normalAvailable, LogFileKeys.currentTimeMillis());
        }

        String writeContent = clog;
        int originalLen = clog.length();
        // A non-positive contentMaxLength turns truncation off. With a limit of 500 and a
        // 1200-char log, 500 chars are kept and reportWriteLength receives (type, 1200, 500,
        // true).
        boolean truncated = LoganConfig.contentMaxLength > 0 && originalLen > LoganConfig.contentMaxLength;
        if (truncated) {
            writeContent = writeContent.substring(0, LoganConfig.contentMaxLength);
        }
        LoganReporter.reportWriteLength(logType, originalLen, writeContent.length(), truncated);

        // Reading the counter costs constant time, while size() walks the queue. Either value is
        // compared with LoganConfig.maxQueue: with a cap of 1000 and 1000 entries, the log is
        // dropped.
        boolean enqueue = (LoganConfig2.enableCacheLogQueueSize ? pendingCount.get() : pendingQueue.size()) < LoganConfig.maxQueue;

        if (enqueue) {
            model = NetworkLogModelFactory.createWriteModel(logType, writeContent, tags, startTime, endTime);
            pendingQueue.add(model);
            pendingCount.incrementAndGet();

            // Read again so that a worker started after the first read is still woken.
            thread = logThread;
            if (thread != null) {
                thread.wakeUp();
            }
        } else {
            // Over the cap the log is lost; only a once-a-minute import log marks the drop.
            long currentTime = LogFileKeys.currentTimeMillis();
            if (currentTime - lastDropWarnTime.get() > 60_000L) {
                lastDropWarnTime.set(currentTime);
                LoganDebug.debugLog("LoganCenter");
                writeImportLog("LoganCenter -> write 缓存队列已满，进行丢弃");
            }
        }
    }

    public final void writeWarnLog(String bizId, String clog, int logType, String[] tags) {
        if (TextUtils.isEmpty(bizId) || TextUtils.isEmpty(clog)) {
            LoganDebug.debugLog("LoganCenter");
            return;
        }
        LoganWorker thread = logThread;
        if (thread == null && !fallbackEnabled) {
            LoganDebug.debugLog("LoganCenter");
            // With no worker to take them, the queued warn logs are discarded along with this one.
            if (!warnQueue.isEmpty()) {
                warnQueue.clear();
            }
            return;
        }

        // Statistics
        LoganReporter.runIfReportable("logan_loganType_input_write-" + bizId, new WriteStatTask(bizId));

        if (warnQueue.size() < LoganConfig2.warnMaxQueue) {
            warnQueue.add(NetworkLogModelFactory.createWriteModelWithFlush(logType, clog, tags, bizId));
            thread = logThread;
            if (thread != null) {
                // The worker is handed the warn queue on every add; that is how warn logs reach
                // it.
                thread.updateCachedQueue(warnQueue);
                thread.wakeUp();
            }
        } else {
            long currentTime = LogFileKeys.currentTimeMillis();
            if (currentTime - lastWarnDropTime.get() > 60_000L) {
                lastWarnDropTime.set(currentTime);
                LoganDebug.debugLog("LoganCenter");
                writeImportLog("LoganCenter -> write warnCacheLogQueue 缓存队列已满，进行丢弃");
            }
        }
    }

    /**
     * The push is handled on a new thread of its own, so the upload in ReceivePushTask does not
     * block the caller.
     */
    public final void reportPush(String date, String unionId, boolean force, boolean clear, String source, int sendStatus) {
        Jarvis.newThread("LoganReportReceivePush", new ReceivePushTask(date, unionId, force, clear, source, sendStatus)).start();
    }

    /**
     * Reports use fixed settings: Wi-Fi required, sendType 0, not a retry, forced, empty source,
     * no extra files and sendTime -1.
     */
    public final void sendReport(String[] sendDates, String unionId, int logType, String token) {
        sendLog(sendDates, unionId, true, 0, logType, false, true,
                "", token, null, -1L);
    }

    public final void sendLog(String[] sendDates, String unionId, boolean isMustWifi, int sendType, int logType,
                 boolean isRetry, boolean force, String newSource, String token, List extraFiles, long sendTime) {
        // A missing unionId or missing dates is recorded as an import log, whereas the
        // unavailable-environment case below returns silently.
        if (TextUtils.isEmpty(unionId) || sendDates == null || sendDates.length == 0) {
            LoganDebug.debugLog("LoganCenter");
            writeImportLog("LoganCenter -> send 日期或 unionId 参数为空");
            return;
        }

        if (!LoganEnvironment.checkAvailable(context)) {
            LoganDebug.debugLog("LoganCenter");
            return;
        }

        LoganWorker thread = logThread;
        if (thread == null && !fallbackEnabled) {
            LoganDebug.debugLog("LoganCenter");
            writeImportLog("LoganCenter -> send mLoganThread 不可用");
            return;
        }

        for (String sendDate : sendDates) {
            // Empty dates are skipped, and a null model from the factory adds nothing, so one call
            // can queue fewer models than dates, or none.
            if (TextUtils.isEmpty(sendDate)) {
                continue;
            }

            NetworkLogModel model = NetworkLogModelFactory.createSendModel(sendDate, unionId, isMustWifi, sendType, logType, isRetry, force, newSource, token, extraFiles, sendTime);
            if (model != null) {
                LoganDebug.debugLog("LoganCenter");
                writeImportLog("LoganCenter -> send 回捞/上报 数据添加到队列中");
                pendingQueue.add(model);
                pendingCount.incrementAndGet();

                thread = logThread;
                if (thread != null) {
                    thread.wakeUp();
                }
            }
        }

        // For types 1 and 3, when enabled, the caller's stack trace is written as a type-1 log
        // after the send models are queued.
        if (LoganConfig.printCallStacktrace && (logType == 1 || logType == 3)) {
            Throwable cause = new Throwable();
            String stacktrace = Log.getStackTraceString(cause);
            LoganDebug.debugLog("LoganCenter");
            long timestamp = LogFileKeys.currentTimeMillis();
            writeLog(stacktrace, 1, null, timestamp, timestamp);
        }
    }

    @VisibleForTesting
    public final void initThread(Context context) {
        Handler handler = new MainHandler(Looper.getMainLooper());
        // The worker is created and started once. A later call still re-initializes the task store
        // and posts another InitTask.
        if (logThread == null) {
            logThread = new LoganWorker(pendingQueue, new NetworkChecker(context), handler, LogStorage.getDefault(), pendingCount);
            Jarvis.newSingleThreadExecutor("LoganCenter::LoganThread", "bfe_logan", 30L).execute(logThread);
        }

        UploadTaskStore taskManager = UploadTaskStore.getInstance();
        taskManager.init(context);

        // InitTask runs on the main thread, after the worker has been handed to its executor.
        handler.post(new InitTask(this, context, taskManager));
    }

    public final void checkContext() {
        Context context = Logan.getContext();
        // A null context returns before the flag flips, so a later call can still start
        // initialization.
        if (context == null) {
            return;
        }
        if (contextChecked.compareAndSet(false, true)) {
            this.context = context;
            Jarvis.newThread("LoganCenter.checkContext", new Runnable() {
                @Override
                public final void run() {
                    // result unused; the name is resolved again below
                    LoganEnvironment.getProcessName(context);
                    try {
                        // Config is reloaded only when getHornAccessCacheOp allows it, and this
                        // happens before the availability test below.
                        if (Logan.getHornAccessCacheOp()) {
                            LoganConfig2.init(context);
                            LoganConfig.reloadConfig();
                        }

                        // Counts as available when the environment check passes or when
                        // sub-process logging is enabled for this process name.
                        boolean available = LoganEnvironment.checkAvailable(context)
                                || LoganConfig.isSubProcessLogEnabled(LoganEnvironment.getProcessName(context));
                        if (available) {
                            initThread(context);
                            registerThermalListener(LoganCenter.this, context);
                            Logan.initEnd = true;
                        } else {
                            // No worker will be created, so the buffered models are discarded and
                            // the counter is reset; from now on, writes are refused instead of
                            // piling up.
                            fallbackEnabled = false;

                            pendingQueue.clear();
                            warnQueue.clear();
                            pendingCount.set(0);
                        }
                    } catch (Exception e) {
                        LoganDebug.debugLog("LoganCenter");
                        // Same teardown as the unavailable case, so a failed init leaves no
                        // buffered logs.
                        fallbackEnabled = false;

                        pendingQueue.clear();
                        warnQueue.clear();
                        pendingCount.set(0);
                    }
                }
            }).start();
        }
    }

    public final int getThreadStatus() {
        LoganWorker thread = logThread;
        // Returns 0 until the worker exists.
        return thread != null ? thread.totalCount : 0;
    }
}
