/*
 * Handles the response to a multipart-init request. On success it maps the returned upload id to
 * this upload state, and the request to the upload id, in the manager's maps. It then reports
 * success with the state's total length, or reports the Upload Canceled client error if the
 * request was marked with status 5. On error it forwards the client and service exceptions, again
 * replaced by the Upload Canceled error when the state's status is 5.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.meituan.android.mss.net.error.ClientException;
import com.meituan.android.mss.net.error.RequestError;
import com.meituan.android.mss.net.error.ServiceException;
import com.meituan.android.mss.utils.MssLogger;
import com.sankuai.meituan.retrofit2.Response;

public final class InitMultipartCallback extends com.cmic.sso.sdk.c.b.g<InitiateMultipartUploadResult> {
    public final UploadState uploadState;
    public final MultipartUploadRequest task;
    public final MultipartUploadManager manager;

    public InitMultipartCallback(MultipartUploadManager manager, UploadState uploadState, MultipartUploadRequest task) {
        super(2);
        this.manager = manager;
        this.uploadState = uploadState;
        this.task = task;
    }

    @Override
    public void onError(ClientException clientException, ServiceException serviceException) {
        if (uploadState.callback != null) {
            if (5 == uploadState.status) {
                uploadState.callback.onFailure(new RequestError(new ClientException(), null));
            } else {
                uploadState.callback.onFailure(new RequestError(clientException, serviceException));
            }
        }
    }

    @Override
    public void onSuccessResponse(Response<InitiateMultipartUploadResult> response) {
        String uploadId = response.body().uploadId;
        manager.uploadStates.put(uploadId, uploadState);
        manager.requestIds.put(this.task, uploadId);
        MssLogger.log("MultipartUploadManager", "multipart upload init success, uploadId: " + response.body().uploadId);
        // The request's status is copied into the state here, so a status 5 set while init was in
        // flight still turns this response into a cancellation. The cast expects the stored value
        // to be an Integer.
        if (manager.requestStates.get(task) != null && (Integer) manager.requestStates.get(task) == 5) {
            uploadState.status = 5;
        }
        if (uploadState.callback != null) {
            if (5 == uploadState.status) {
                uploadState.callback.onFailure(new RequestError(new ClientException(), null));
            } else {
                InitiateMultipartUploadResult result = response.body();
                // The result's contentLength is overwritten with the state's totalLength before it
                // reaches the callback.
                result.contentLength = uploadState.totalLength;
                uploadState.callback.onSuccess(result);
            }
        }
    }
}
