package com.meituan.android.screenshot.model;

import java.io.ByteArrayOutputStream;

/**
 * An edited screenshot to upload: its file name, bytes and type.
 */
public class UploadImage {
    public String fileName;
    public ByteArrayOutputStream data;
    public String mimeType;
}
