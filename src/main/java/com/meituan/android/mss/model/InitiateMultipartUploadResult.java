/*
 * Plain holder of bucket, key, upload id and content length, with field names kept intact by
 * @Keep.
 */
package com.meituan.android.mss.model;

import androidx.annotation.Keep;

@Keep
public class InitiateMultipartUploadResult {
    public String bucket;
    public long contentLength;
    public String key;
    public String uploadId;
}
