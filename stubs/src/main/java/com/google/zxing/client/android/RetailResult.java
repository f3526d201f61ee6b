package com.google.zxing.client.android;

/*
 * Stand-in for the scanner library's decode result (the camera and decoder are not rebuilt here):
 * the decoded text and the times of the decode, of the preview's start and of the auto-focus start.
 */
public class RetailResult {
    public final String code;
    public final long decodeTime;
    public final long previewStartTime;
    public final long autoFocusStartTime;

    public RetailResult(String code, long decodeTime, long previewStartTime, long autoFocusStartTime) {
        this.code = code;
        this.decodeTime = decodeTime;
        this.previewStartTime = previewStartTime;
        this.autoFocusStartTime = autoFocusStartTime;
    }
}
