package com.meituan.retail.c.android.model.report;

/**
 * Answer of the image upload host: whether it succeeded and, in data, the link of the stored image.
 */
public class UploadResponse {

    public boolean success;
    public Data data;

    public static class Data {
        public String originalLink;
    }
}
