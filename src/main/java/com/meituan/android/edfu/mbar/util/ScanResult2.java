package com.meituan.android.edfu.mbar.util;

/**
 * A decode result of the scanner's album decode (MbarScanHelper) and the scan camera.
 */
public class ScanResult2 extends MbarScanResult {
    /** Size of the frame the codes were read from. */
    public int width;
    public int height;
    /** Several codes were read at once; multiResults holds each. */
    public boolean isMultiCode;
    public java.util.List<com.meituan.android.edfu.mbar.camera.decode.MBarResult> multiResults;

    public ScanResult2(String result) {
        super(result);
    }

    public void setType(int type) {
        this.scanType = type;
    }

    public String getText() {
        return result;
    }

    public int getCodeType() {
        return scanType;
    }
}
