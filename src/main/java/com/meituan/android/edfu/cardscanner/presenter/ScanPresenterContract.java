package com.meituan.android.edfu.cardscanner.presenter;

import android.graphics.Bitmap;

/**
 * The capture-mode presenter: takes one picture on request.
 */
public interface ScanPresenterContract {
    void takePicture(PictureListener listener);

    /** Gets the picture taken: its encoded bytes and the decoded bitmap. */
    interface PictureListener {
        void onPictureTaken(byte[] data, Bitmap bitmap);
    }
}
