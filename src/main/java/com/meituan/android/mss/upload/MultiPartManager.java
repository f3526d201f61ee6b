/*
 * Drives a multipart file upload. initMultipart opens an upload session, then schedules each part
 * not already in the request's checkpoint, either on a five-thread pool or started in order on the
 * init callback's thread. uploadPart sends one part and adds it to a CompleteMultipartUpload
 * shared by all parts. Once that holds partCount parts, it asks the client to complete the upload
 * through CompleteUploadCallback. uploadedBytes keeps a running byte count per request for
 * progress. Progress, success and failure all go to the caller's callback.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.MssClient;
import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.ProgressCallback;
import com.meituan.android.mss.ResultCallback;
import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.meituan.android.mss.model.Part;
import com.meituan.android.mss.net.error.ClientException;
import com.meituan.android.mss.net.error.RequestError;
import com.meituan.android.mss.net.error.ServiceException;
import com.meituan.android.mss.utils.MssLogger;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public final class MultiPartManager {
    /**
     * Running byte total per request. initMultipart seeds it with 0 and CompleteUploadCallback
     * removes it. It is a concurrent map because parts may finish on pool threads.
     */
    public final ConcurrentHashMap<MultipartUploadRequest, Long> uploadedBytes = new ConcurrentHashMap<MultipartUploadRequest, Long>();

    public final MssClient client;

    public MultiPartManager(MssClient client) {
        this.client = client;
    }

    public final void initMultipart(final String filePath, final MultipartUploadRequest request, final long partCount, final
    ResultCallback<UploadResult, RequestError> callback) {

        // Seeding comes before anything else, so the later get-then-put steps in the success paths
        // never read a missing entry.
        uploadedBytes.put(request, 0L);

        request.filePath = filePath;

        // The checkpoint is restored before the init call, ahead of the checkpoint queries made in
        // the success path.
        request.restoreCheckpoint();

        MssLogger.log("MssMultiPartManager", "init multipart");
        client.initiateMultipartUpload(request, filePath, new ResultCallback<InitiateMultipartUploadResult, RequestError>() {
            @Override
            public void onSuccess(InitiateMultipartUploadResult result) {
                MssLogger.log("MssMultiPartManager", "init multipart onSuccess: " + result.bucket + ",object:" +
                        request.objectKey + ",uploadId:" + result.uploadId);

                if (callback instanceof ProgressCallback) {
                    ((ProgressCallback) callback).onProgress(1048576L, result.contentLength);
                }

                request.initCheckpoint(result.uploadId);

                final long fileLength = new File(filePath).length();

                final CompleteMultipartUpload completeUpload = new CompleteMultipartUpload();

                if (MssCoreConfig.isCheckpointEnabled()) {
                    // Parts already recorded in the checkpoint are added up front, so the
                    // completion test against partCount counts them as well.
                    completeUpload.parts.addAll(request.getUploadedParts());
                }

                // A new five-thread pool is named after the upload id. When concurrency is off,
                // the pool is null and each part is started directly on this thread.
                ExecutorService threadPool = MssCoreConfig.isMultipartConcurrencyEnabled() ? Jarvis.newFixedThreadPool
                        ("mss-multi-" + result.uploadId, 5) : null;

                if (MssCoreConfig.isCheckpointEnabled() && request.getUploadedBytes() > 0) {
                    // Checkpointed bytes are added to the running count, so progress resumes from
                    // the earlier attempt's total.
                    uploadedBytes.put(request, uploadedBytes.get(request) + request.getUploadedBytes());
                    if (callback instanceof ProgressCallback) {
                        ((ProgressCallback) callback).onProgress(uploadedBytes.get(request), fileLength);
                    }
                }

                for (long i = 1; i <= partCount; i++) {
                    if (request.isPartUploaded(i)) {
                        continue;
                    }

                    int partSize;
                    if (i == partCount) {
                        // The last part takes the remainder. Example: a 12582912-byte file with
                        // partSize 5242880 and partCount 3 gives 12582912 - 2*5242880 = 2097152
                        // bytes.
                        partSize = (int) (fileLength - (partCount - 1) * request.partSize);
                    } else {
                        partSize = request.partSize;
                    }

                    if (MssCoreConfig.isMultipartConcurrencyEnabled() && threadPool != null) {
                    PartUploadTask partUploadTask = new PartUploadTask(MultiPartManager.this,
                            filePath, result.uploadId, request, partSize, (int) i,
                            partCount, completeUpload, fileLength, callback);
                        threadPool.submit(partUploadTask);
                    } else {
                        MultiPartManager.this.uploadPart(filePath, result.uploadId,
                                request, partSize, i, partCount, completeUpload, fileLength,
                                callback);
                    }
                }

                if (threadPool != null) {
                    // shutdown only refuses new submissions; part tasks already submitted still
                    // run.
                    threadPool.shutdown();
                }

                MssLogger.log("MssMultiPartManager", "init multipart success");
            }

            @Override
            public void onFailure(RequestError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
                MultiPartManager.this.logError(error);
            }
        });
    }

    public final void uploadPart(final String filePath, final String uploadId, final MultipartUploadRequest request, final int partSize,
                    final long partIndex, final long partCount, final CompleteMultipartUpload completeUpload, final long totalLength, final
                    ResultCallback<UploadResult, RequestError> callback) {

        MssLogger.log("MssMultiPartManager", "uploadPart index: " + partIndex);

        this.client.uploadPart(request, partIndex, uploadId, partSize, new ResultCallback<Part, RequestError>() {
            @Override
            public void onSuccess(Part part) {
                // The count grows by the partSize passed in for this part.
                uploadedBytes.put(request, uploadedBytes.get(request) + partSize);
                completeUpload.parts.add(part);

                if (callback instanceof ProgressCallback) {
                    ((ProgressCallback) callback).onProgress(uploadedBytes.get(request), totalLength);
                }

                MssLogger.log("MssMultiPartManager", "uploadPart onSuccess, partIndex: " + partIndex + ";partSize:" +
                        partSize);

                request.recordPart(part);

                // Completion fires once the part list reaches partCount, parts restored from the
                // checkpoint included. With partCount 3 and part 2 restored, it fires after parts
                // 1 and 3 succeed.
                if (completeUpload.parts.size() == partCount) {
                    MssLogger.log("MssMultiPartManager", "onSuccess 开始合成");
                    client.completeMultipartUpload(request, uploadId, completeUpload, new
                            CompleteUploadCallback(MultiPartManager.this, request, callback, filePath));
                }
            }

            @Override
            public void onFailure(RequestError error) {
                MssLogger.log("MssMultiPartManager", "upload part fail:" + partIndex);
                logError(error);
                // Each failing part reports on its own, so one upload can deliver several
                // failures. The part list then stays short of partCount, and completion is not
                // requested.
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Logs whichever halves of the error are present. A service error whose parsed Error is null
     * is not logged.
     */
    public void logError(RequestError error) {
        ClientException clientException = error.clientError;
        if (clientException != null) {
            MssLogger.log("MssMultiPartManager", "clientException string: " + clientException.toString());
        }

        ServiceException serviceException = error.serviceError;
        if (serviceException != null && serviceException.getError() != null) {
            MssLogger.log("MssMultiPartManager", "serviceException string: " + serviceException.getError().toString());
        }
    }
}
