/*
 * Base for runnable upload jobs. Each task holds the SendAction it uploads, plus the shared
 * LogStorage and UploadTaskStore singletons, which are fetched at construction. Subclasses supply
 * run() and report through two optional hooks: a status callback that takes a reason and a code,
 * and a listener for completion. Each notify method does nothing while its hook is unset.
 */
package com.dianping.networklog;

import com.meituan.msi.util.file.FileSizeUtils;

import java.io.File;

public abstract class LogUploadTask implements Runnable {
    public SendAction sendAction;
    public LogStorage logStorage;
    public UploadTaskStore taskStore;
    public Logan.UploadStatusListener callback;

    public LogUploadTask(SendAction sendAction) {
        LogStorage logStorage = LogStorage.getInstance();
        UploadTaskStore taskStore = UploadTaskStore.getInstance();
        this.sendAction = sendAction;
        this.logStorage = logStorage;
        this.taskStore = taskStore;
    }

    public interface UploadListener {
        void onFinished();
    }

    public UploadListener listener;

    /**
     * The digest covers the whole file and is computed by FileSizeUtils.md5File.
     */
    public final String computeFileHash(File file) {
        return FileSizeUtils.md5File(file);
    }

    /**
     * Does nothing without a listener.
     */
    public final void notifyFinished() {
        if (this.listener != null) {
            this.listener.onFinished();
        }
    }

    public final void setCallback(Logan.UploadStatusListener callback) {
        this.callback = callback;
    }

    public final void setListener(UploadListener uploadListener) {
        this.listener = uploadListener;
    }

    public final void notifyStatus(String reason, int status) {
        if (this.callback != null) {
            this.callback.onLisenterUploadLogStatus(reason, status);
        }
    }
}
