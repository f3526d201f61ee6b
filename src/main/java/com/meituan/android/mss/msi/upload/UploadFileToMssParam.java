package com.meituan.android.mss.msi.upload;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Parameter of uploadFileToMss: the file, its object name and bucket, how to sign (an auth url
 * with its headers, or STS credentials), an optional custom endpoint, and when to upload in parts
 * (file size over multiUploadThreshold MB, parts of partSize MB).
 */
@MsiSupport
public class UploadFileToMssParam {
    public String filePath;
    public String name;
    public String bucket;
    public String bizId;
    public String authUrl;
    public Object authHeader;
    public StsAuthData stsAuthData;
    public String customHost;
    public boolean isOnline;
    public int multiUploadThreshold;
    public int partSize;
    public boolean resumeDataEnable;

    /** Temporary credentials: access key, secret key and session token. */
    @MsiSupport
    public static class StsAuthData {
        public String ak;
        public String sk;
        public String token;

        @Override
        public String toString() {
            return ak + "_" + sk + "_" + token;
        }
    }
}
