package com.meituan.android.yoda.bean;

/** Where and how a captured face image is uploaded. */
public final class UploadInfo {
    public String url;
    public String fileKey;
}
