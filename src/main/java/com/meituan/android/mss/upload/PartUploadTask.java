/*
 * A Runnable that moves one uploadPart call onto a thread pool. It captures every argument
 * uploadPart needs and passes them on unchanged when run. The part is therefore sent from the pool
 * thread, and its callbacks update the same manager counter and shared part list as parts uploaded
 * inline. The int partIndex widens to the long the manager expects.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.ResultCallback;
import com.meituan.android.mss.model.CompleteMultipartUpload;

public final class PartUploadTask implements Runnable {

    public final String filePath;

    public final MultipartUploadRequest task;

    public final String uploadId;

    public final int partIndex;

    public final int partSize;

    /**
     * Shared with every other part of the same upload; the manager requests completion once its
     * part list reaches totalParts.
     */
    public final CompleteMultipartUpload completeUpload;

    public final MultiPartManager manager;

    public final long totalParts;

    public final ResultCallback callback;

    public final long totalLength;

    public PartUploadTask(MultiPartManager manager, String filePath, String uploadId, MultipartUploadRequest task, int partSize, int partIndex, long totalParts,
                                    CompleteMultipartUpload completeUpload, long totalLength, ResultCallback
                                    callback) {
        this.manager = manager;
        this.filePath = filePath;
        this.uploadId = uploadId;
        this.task = task;
        this.partSize = partSize;
        this.partIndex = partIndex;
        this.totalParts = totalParts;
        this.completeUpload = completeUpload;
        this.totalLength = totalLength;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.uploadPart(filePath, uploadId, task, partSize, partIndex, totalParts, completeUpload, totalLength, callback);
    }
}
