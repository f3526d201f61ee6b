/*
 * Mutable record of one upload: bucket and key copied from the request, upload id, file path,
 * callback, pending call, and a state code starting at 0. Reads and writes go through plain
 * getters and setState, with no locking.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.ResultCallback;
import com.sankuai.meituan.retrofit2.Call;

import java.util.HashMap;

public final class UploadTask2 {

  /**
   * bytesSent and totalBytes are volatile, so a write on one thread is visible to readers on
   * another.
   */
  public volatile long bytesSent;

  public volatile long totalBytes;

  public String bucket;

  public MultipartUploadRequest request;

  /**
   * upload id
   */
  public String uploadId;

  public HashMap<String, String> headers = new HashMap<>();

  public long uploadedBytes;

  public String key;

  public ResultCallback callback;

  public String filePath;

  public Call call;

  public int state;

  /**
   * request must be non-null, since its bucket and key are read here.
   */
  public UploadTask2(MultipartUploadRequest request, String filePath, String uploadId,
                     ResultCallback callback) {
    this.request = request;
    this.bucket = request.bucketName;
    this.key = request.objectKey;
    this.uploadId = uploadId;
    this.filePath = filePath;
    this.callback = callback;
    this.state = 0;
  }

  public final String getUploadId() {
    return uploadId;
  }

  public final ResultCallback getCallback() {
    return callback;
  }

  public final String getBucket() {
    return bucket;
  }

  public final String getKey() {
    return key;
  }

  public final int getState() {
    return state;
  }

  public final void setState(int state) {
    this.state = state;
  }

  public final long getUploadedBytes() {
    return uploadedBytes;
  }

  public final String getFilePath() {
    return filePath;
  }
}
