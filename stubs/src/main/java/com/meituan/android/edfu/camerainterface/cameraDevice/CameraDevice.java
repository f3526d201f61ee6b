package com.meituan.android.edfu.camerainterface.cameraDevice;

import android.graphics.Bitmap;

/**
 * Stand-in for the edfu camera SDK's device contract and its callbacks (a camera device, not
 * rebuilt here).
 */
public interface CameraDevice extends CameraController {

    interface PictureCallback {
        void onPictureTaken(byte[] data, Bitmap bitmap);
    }

    interface FrameCallback {
        void onPreviewFrame(byte[] data, int width, int height, int stride, int format, int orientation);
    }
}
