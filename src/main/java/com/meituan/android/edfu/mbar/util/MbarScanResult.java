package com.meituan.android.edfu.mbar.util;

/**
 * What the scanner read from an image: the code's text and its type.
 */
public class MbarScanResult {
    public String result;
    public int scanType;

    public MbarScanResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public int getScanType() {
        return scanType;
    }
}
