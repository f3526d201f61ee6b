package com.meituan.android.edfu.mbar.util;

/**
 * A decode result of the scanner's album decode (MbarScanHelper) and the scan camera.
 */
public class ScanResult2 extends MbarScanResult {
    public ScanResult2(String result) {
        super(result);
    }

    public void setType(int type) {
        this.scanType = type;
    }
}
