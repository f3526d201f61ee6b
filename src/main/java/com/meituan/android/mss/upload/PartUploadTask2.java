/*
 * Holds the inputs of one part upload: part number, upload id, part size and result callback, plus
 * the owning request, which uploadPart2 sets after construction. uploadPart2 builds the part's
 * body and URL from these values and hands the task to UploadPartCallback.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.ResultCallback;
import com.meituan.android.mss.model.Part;
import com.meituan.android.mss.net.error.RequestError;

public final class PartUploadTask2 {
  public long partNumber;
  public String uploadId;
  public int partSize;
  public ResultCallback<Part, RequestError> callback;
  public MultipartUploadRequest request;

  public PartUploadTask2(int partSize, long partNumber, String uploadId,
                         ResultCallback<Part, RequestError> callback) {
    this.partNumber = partNumber;
    this.uploadId = uploadId;
    this.partSize = partSize;
    this.callback = callback;
  }

  public final ResultCallback getCallback() {
    return callback;
  }

  public final long getPartNumber() {
    return partNumber;
  }

  public final int getPartSize() {
    return partSize;
  }

  public final String getUploadId() {
    return uploadId;
  }
}
