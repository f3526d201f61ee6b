package com.meituan.android.edfu.cardscanner.maskview;

import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

/**
 * The overlay of scan mode, which also sees every preview frame.
 */
public interface ScanMaskContract extends MaskView {
    void onImage(RawImage rawImage);
}
