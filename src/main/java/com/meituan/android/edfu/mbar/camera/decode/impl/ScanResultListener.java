package com.meituan.android.edfu.mbar.camera.decode.impl;

/**
 * Told the content of each code read.
 */
public interface ScanResultListener {
    void onResult(String result);
}
