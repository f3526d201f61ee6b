package com.meituan.android.edfu.cardscanner.msi;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * Response of the MSI API scanCard: the recognition result, its code and message, and the path of
 * the saved card image.
 */
@MsiSupport
public class MsiRecognizeResponse {
    public JsonObject scanResult;
    public int errno;
    public String errMsg;
    public String imagePath;
}
