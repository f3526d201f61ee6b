/*
 * Facade that chooses the file manager once, at construction: MainFileManager in the main process,
 * SubFileManager in any other, and then forwards every call to it. Logan.getContext() must already
 * be set when the constructor runs, because it decides which subclass is used. init(Context) must
 * run before any write, collect, key or path call, since those rely on state that initialize sets.
 */
package com.dianping.networklog.filemanager;

import android.content.Context;
import android.util.Pair;

import com.dianping.networklog.Logan;
import com.dianping.networklog.SendAction;
import com.dianping.networklog.util.LoganEnvironment;

import java.io.File;
import java.util.List;

public final class LoganFileManager {

    public BaseFileManager manager;

    public LoganFileManager() {
        if(LoganEnvironment.isMainProcess(Logan.getContext())) {
            manager = new MainFileManager();
        } else {
            manager = new SubFileManager();
        }
    }

    public final int writeLog(int logType, String logWriteUrl, long sequenceId, long timestamp, String uuid,
                              long allocateTime, int logLevel, String sessionId, long seekCount) {
        return manager.writeLog(logType, logWriteUrl, sequenceId, timestamp, uuid, allocateTime, logLevel, sessionId, seekCount);
    }

    public final Pair<List<File>, List<SendAction.FileInfo>> collectFiles(String sessionId) {
        return manager.collectSendFiles(sessionId);
    }

    public final void init(Context context) {
        manager.initialize(context);
    }

    public final boolean isFull() {
        return manager.isLogFull();
    }

    public final int writeWarn(int logType, String logWriteUrl, long sequenceId, long timestamp, String uuid,
                         long allocateTime, int logLevel, String sessionId, long seekCount) {
        return manager.writeWarn(logType, logWriteUrl, sequenceId, timestamp, uuid, allocateTime, logLevel, sessionId, seekCount);
    }

    public final String getProtocolKey() {
        return manager.getProtocolKey();
    }

    public final void logWarn(String message) {
        manager.logWarn(message);
    }

    public final String getLogDirPath() {
        return manager.getLogDirPath();
    }

    /**
     * Uses the null-checked flush, so this is safe to call before init.
     */
    public final void flushProtocol() {
        manager.flushProtocolSafely();
    }

}
