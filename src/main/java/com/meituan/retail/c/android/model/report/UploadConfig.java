package com.meituan.retail.c.android.model.report;

/**
 * Where and with what authorization scanned images are uploaded, until expireTime (millis).
 */
public class UploadConfig {

    public String url;
    public String token;
    public long expireTime;
}
