package com.meituan.android.edfu.cardscanner.presenter;

import com.meituan.android.edfu.cardscanner.maskview.CaptureMaskView;

/**
 * The capture-mode presenter: takes one picture on request.
 */
public interface ScanPresenterContract {
    void takePicture(PictureListener listener);

    /** Gets the picture taken. */
    interface PictureListener {
    }

    /** Gets the picture taken as a bitmap. */
    interface BitmapCallback extends PictureListener, CaptureMaskView.OnBitmapListener {
    }
}
