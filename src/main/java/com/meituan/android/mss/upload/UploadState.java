/*
 * A mutable record of one multipart upload: the target bucket and object key, the upload id, the
 * open input stream, the in-flight call, the collected parts, byte progress and a numeric status.
 * It starts unfinished with status 2 and an empty part list. InitMultipartCallback treats status 5
 * as cancelled.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.ResultCallback;
import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.meituan.android.mss.net.error.RequestError;
import com.sankuai.meituan.retrofit2.Call;

import java.io.FileInputStream;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UploadState {

    public CopyOnWriteArrayList parts;

    public boolean finished;

    public int status;

    public String uploadId;

    public String bucket;

    public String objectKey;

    public Call call;

    public ResultCallback<InitiateMultipartUploadResult, RequestError> callback;

    public FileInputStream inputStream;

    public long bytesUploaded;

    public long totalLength;

    public UploadState(String bucket, String objectKey, String uploadId, FileInputStream inputStream, ResultCallback callback) {
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.uploadId = uploadId;
        this.callback = callback;
        this.inputStream = inputStream;
        this.finished = false;
        this.parts = new CopyOnWriteArrayList();
        this.status = 2;
    }
}
