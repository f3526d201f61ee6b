/*
 * Uploads the files of one SendAction after checking that there are files and that the Wi-Fi rule
 * allows sending. Each regular file is gzipped, uploaded and deleted once its answer is accepted,
 * and the loop stops at the first rejected file. Tasks of send type 2 then post a status body
 * through logStorage, and a tagged send records its upload time. Every path, including a thrown
 * error, ends in finish, which stores the task state and then reports the status and signals
 * completion.
 */
package com.dianping.networklog;

import android.text.TextUtils;

import com.dianping.networklog.util.LogFileKeys;
import com.meituan.android.cipstorage.CIPStorageCenter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Uploads the files of one SendAction, one request a file (gzip of the file, its parameters in
 * the headers), then records the task's state and tells the worker it is done.
 */
public final class RuntimeState extends LogUploadTask {
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_NO_FILE = -101;
    public static final int STATUS_NEED_WIFI = -102;
    public static final int STATUS_UPLOAD_FAILED = -103;

    public RuntimeState(SendAction sendAction) {
        super(sendAction);
    }

    @Override
    public final void run() {
        try {
            SendAction action = this.sendAction;
            List<SendAction.FileInfo> files = action.files;
            if (files == null || files.isEmpty()) {
                // No files counts as success, so the task is not kept for a retry. The -101 status
                // still tells listeners that nothing was sent.
                finish(PendingLog.UploadState.UPLOAD_SUCCESS, "no log file for " + action.sendDate, STATUS_NO_FILE);
                return;
            }
            // Wi-Fi-only tasks wait for Wi-Fi unless forced.
            if (action.isMustWifi && !action.isWifi && !action.isForce) {
                // State NONE keeps the task pending for a later run.
                finish(PendingLog.UploadState.NONE, "waiting for wifi", STATUS_NEED_WIFI);
                return;
            }
            int count = files.size();
            int sent = 0;
            for (int i = 0; i < count; i++) {
                SendAction.FileInfo info = files.get(i);
                // Skipped files still count in count, so part numbers keep their list positions.
                // With three files and the second missing, parts 1 of 3 and 3 of 3 are sent.
                if (info.file == null || !info.file.isFile()) {
                    continue;
                }
                Map<String, String> params = action.buildUploadParams(computeFileHash(info.file), i + 1, count, info.processName);
                params.values().removeIf(v -> v == null);
                String answer = LoganHttpClient.getInstance().uploadFile(new ByteArrayInputStream(gzip(info.file)), params);
                if (!LogStorage.isAccepted(answer)) {
                    // Files accepted before this one are already deleted.
                    finish(PendingLog.UploadState.UPLOAD_FAIL, "upload failed: " + info.file.getName(), STATUS_UPLOAD_FAILED);
                    return;
                }
                // An accepted file is done with; its emptied send directory is removed later.
                info.file.delete();
                sent++;
            }
            if (action.sendType == 2) {
                // The status post's result is not checked, so it cannot fail the task.
                this.logStorage.upload(action.toPostBody(), action.buildTaskParams());
            }
            rememberUploadTime(action.bizId);
            finish(PendingLog.UploadState.UPLOAD_SUCCESS, "uploaded " + sent + " file(s) of " + action.sendDate, STATUS_SUCCESS);
        } catch (Throwable e) {
            finish(PendingLog.UploadState.UPLOAD_FAIL, "upload failed: " + e.getMessage(), STATUS_UPLOAD_FAILED);
        }
    }

    /**
     * The finally block makes notifyStatus and notifyFinished run even when storing the state or
     * logging throws.
     */
    private void finish(PendingLog.UploadState state, String reason, int status) {
        try {
            if (this.sendAction.sendFileDir != null) {
                this.taskStore.updateTask(this.sendAction, state);
            }
            LoganCenter.getInstance().writeImportLog("RuntimeState upload: " + reason);
        } finally {
            notifyStatus(reason, status);
            notifyFinished();
        }
    }

    /** The time of the last upload of a tagged send, read by LoganVipReporter.isWithinInterval. */
    private static void rememberUploadTime(String tag) {
        if (TextUtils.isEmpty(tag) || Logan.getContext() == null) {
            return;
        }
        CIPStorageCenter storage = CIPStorageCenter.instance(Logan.getContext(), "LoganConfig", 2);
        if (storage != null) {
            storage.setLong("UploadFrequencyTime" + tag, LogFileKeys.currentTimeMillis());
        }
    }

    static byte[] gzip(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream here writes its trailer, so out is read only after the try
        // block.
        try (InputStream in = new FileInputStream(file); GZIPOutputStream zip = new GZIPOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                zip.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
