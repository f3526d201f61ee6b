package com.meituan.android.mss.model;

/** The XML answer of the complete step of a multipart upload. */
public class CompleteMultipartUploadResult {
    public String Location;
    public String Bucket;
    public String Key;
    public String ETag;
}
