/*
 * Handles the outcome of the final complete-multipart step for one request. On success it drops
 * the request's byte counter, forwards the result and clears the checkpoint. On failure it does
 * the same cleanup. It then restarts the whole upload when the service answered 400 InvalidPart
 * and checkpointing is on; otherwise it reports the error.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.ResultCallback;
import com.meituan.android.mss.net.error.RequestError;
import com.meituan.android.mss.utils.MssLogger;

public final class CompleteUploadCallback implements ResultCallback<UploadResult, RequestError> {

    public final MultipartUploadRequest task;

    public final MultiPartManager manager;

    public final String filePath;

    public final ResultCallback callback;

    public CompleteUploadCallback(MultiPartManager manager, MultipartUploadRequest task, ResultCallback callback, String filePath) {
        this.manager = manager;
        this.task = task;
        this.callback = callback;
        this.filePath = filePath;
    }

    @Override
    public void onSuccess(UploadResult result) {
        MssLogger.log("MssMultiPartManager", "completeMultipartUpload onSuccess: " + result.responseInfo.url);
        manager.uploadedBytes.remove(task);
        if (callback != null) {
            callback.onSuccess(result);
        }
        task.clearCheckpoint();
    }

    @Override
    public void onFailure(RequestError error) {
        manager.uploadedBytes.remove(task);
        manager.logError(error);
        task.clearCheckpoint();
        // Switching checkpointEnabled off before the restart means a second InvalidPart for the
        // same request fails this test and goes to the failure callback, not to another restart.
        if (MssCoreConfig.isCheckpointEnabled() && task.checkpointEnabled && error.serviceError != null && error.serviceError.getError() != null &&
                error.serviceError.getStatusCode() == 400 && "InvalidPart"
                .equals(error.serviceError.getCode())) {
            task.checkpointEnabled = false;
            manager.client.upload(task, filePath, callback);
        } else {
            if (callback != null) {
                callback.onFailure(error);
            }
        }
    }
}
