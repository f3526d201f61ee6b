package com.meituan.retail.c.android.model.report;

/** The report of one scan: its code, result or error, the store and the uploaded image's link. */
public class SaveImageResult {

    public int code;
    public String errorMsg;
    public String scanResult;
    public String imageUrl;
    public long poiId;
}
