/*
 * Runs single-request uploads through UploadClient. Each upload builds an UploadTask2 and keeps it
 * in a concurrent map keyed by its request. It forwards the client's success, error and progress
 * to the caller's callback, and drops the map entry on either outcome, so cancel only finds
 * uploads that are still running.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.ProgressCallback;
import com.meituan.android.mss.ResultCallback;
import com.meituan.android.mss.net.UploadClient;
import com.meituan.android.mss.net.error.RequestError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Uploads a file in one request (put object) and cancels it on request. */
public final class DirectUploader {
    public final UploadClient client;
    /** The running upload of each request, until it reports back. */
    public final Map<MultipartUploadRequest, UploadTask2> tasks = new ConcurrentHashMap<>();

    public DirectUploader(UploadClient client) {
        this.client = client;
    }

    public void upload(final MultipartUploadRequest request, String path, final ResultCallback<UploadResult, RequestError> callback) {
        UploadTask2 task = new UploadTask2(request, path, null, callback);
        // The task enters the map before the client starts, so a cancel that comes right after
        // upload still finds it.
        tasks.put(request, task);
        client.upload(task, new UploadListener() {
            @Override
            public void onSuccess(UploadResult result) {
                tasks.remove(request);
                callback.onSuccess(result);
            }

            @Override
            public void onError(RequestError error) {
                tasks.remove(request);
                callback.onFailure(error);
            }

            @Override
            public void onProgress(long current, long total) {
                // Progress reaches the caller only when its callback also implements
                // ProgressCallback.
                if (callback instanceof ProgressCallback) {
                    ((ProgressCallback) callback).onProgress(current, total);
                }
            }
        });
    }

    public void cancel(MultipartUploadRequest request) {
        // Removing the entry first takes the task out of the map. The cancel only acts when the
        // task already holds a call.
        UploadTask2 task = tasks.remove(request);
        if (task != null && task.call != null) {
            task.call.cancel();
        }
    }
}
