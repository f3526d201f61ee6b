package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;

/**
 * The capture-mode mask, as the capture presenter hands it the picture taken.
 */
public interface CaptureMaskView {
    interface OnBitmapListener {
        void onBitmap(Bitmap bitmap);
    }
}
