/*
 * Turns upload task events into MSI results: success and error go to the UploadResultCallback,
 * while progress is sent as an MSI event at most once per 100 ms. One progress event object is
 * reused for every dispatch and filled under a lock on that object.
 */
package com.meituan.android.mss.msi;

import android.os.SystemClock;

import com.meituan.android.mss.msi.upload.MssUploadProcessMsiEvent;
import com.meituan.android.mss.msi.upload.UploadFileToMssResponse;
import com.meituan.android.mss.msi.upload.UploadResultCallback;
import com.meituan.android.mss.msi.upload.UploadTask;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.ResultHolder;
import com.meituan.msi.util.MsiConfigManager;

public final class MssUploadProgressListener implements UploadTask.UploadListener {

    // 需要向上层返回的taskId
    public final String taskId;
    public final MsiContext context;
    public final UploadResultCallback callback;
    public final MssUploadProcessMsiEvent progressEvent;
    /**
     * Starts at 0, and elapsed realtime counts from boot, so the first progress call normally
     * dispatches.
     */
    public long lastDispatchTime;

    public MssUploadProgressListener(String taskId, MsiContext context, UploadResultCallback callback) {
        this.taskId = taskId;
        this.context = context;
        this.callback = callback;
        this.progressEvent = new MssUploadProcessMsiEvent();
        this.lastDispatchTime = 0L;
    }

    @Override
    public void onUploadSuccess(UploadFileToMssResponse response) {
        // The taskId is attached to the result so the caller can match it to its upload.
        ResultHolder<UploadFileToMssResponse> holder = new ResultHolder<>(response);
        // 成功之后将taskId塞入返回
        MsiConfigManager.attachTaskId(holder, taskId);
        callback.onSuccess(holder);
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // 进度回调比较频繁,做了100ms的节流处理
        if (Math.abs(SystemClock.elapsedRealtime() - lastDispatchTime) <= MssUploadMsiApi.PROGRESS_DISPATCH_DURATION && bytesWritten != totalSize) {
            return;
        }
        synchronized (progressEvent) {
            progressEvent.taskId = taskId;
            progressEvent.totalBytesSent = bytesWritten;
            progressEvent.totalBytesExpectedToSend = totalSize;
            progressEvent.progress = (bytesWritten * 1.0) / totalSize;
            lastDispatchTime = SystemClock.elapsedRealtime();
            context.dispatchEvent("mss", MssUploadMsiApi.EVENT_UPLOAD_FILE_PROGRESS_UPDATE, progressEvent, taskId);
        }
    }

    @Override
    public void onUploadError(int errorCode, String errorMsg) {
        UploadResultCallback callback = this.callback;
        // Each upload error carries client error 20005, the same value as
        // ERROR_UPLOAD_FILE_EXCEPTION, alongside the task's own code and message.
        ApiError error = ApiError.clientError(20005);
        callback.onError(errorCode, errorMsg, error);
    }
}
