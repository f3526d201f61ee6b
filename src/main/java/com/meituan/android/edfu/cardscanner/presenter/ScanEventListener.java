package com.meituan.android.edfu.cardscanner.presenter;

/**
 * The scan-mode presenter as its overlay drives it: the detect mode, the scan timeout and the
 * release of the detector.
 */
public interface ScanEventListener {
    void setDetectMode(int mode);

    void onTimeout();

    void releaseDetector();
}
