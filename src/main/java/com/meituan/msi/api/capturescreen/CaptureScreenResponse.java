package com.meituan.msi.api.capturescreen;

import com.meituan.msi.annotations.MsiSupport;

/** The screenshot's temp file (PNG). */
@MsiSupport
public class CaptureScreenResponse {
    public String tempFilePath;
}
