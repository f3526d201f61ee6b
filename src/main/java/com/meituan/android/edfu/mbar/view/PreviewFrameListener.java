/*
 * Preview frame callback that wraps each camera frame in a RawImage and passes it to the
 * activity's decoder. Along with the frame goes a flag that is false while scanPaused is set.
 * After the first decoded frame it logs the time once and clears the activity's firstFrame flag.
 */
package com.meituan.android.edfu.mbar.view;

import com.meituan.android.edfu.camerainterface.cameraDevice.CameraDevice;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.edfu.mbar.util.MbarLogger;

public final class PreviewFrameListener implements CameraDevice.FrameCallback {
    public final QRScanActivity activity;

    @Override
    public final void onPreviewFrame(byte[] frameBytes, int frameWidth, int frameHeight, int frameStride, int previewFormat, int orientation) {
        RawImage rawImage = new RawImage();
        rawImage.m_nImgWidth = frameWidth;
        rawImage.m_nImgHeight = frameHeight;
        rawImage.m_jDataObj = frameBytes;
        rawImage.m_nStride = frameStride;
        // The format is set to 1 for every frame; the previewFormat argument is not read.
        rawImage.m_imageFormat = 1;
        rawImage.m_nOrientation = orientation;
        QRScanActivity qRScanActivity = this.activity;
        qRScanActivity.decoder.decode(frameBytes, frameWidth, frameHeight, rawImage, !qRScanActivity.scanPaused);
        // The first-frame time is taken after decode returns, so it includes the decode of that
        // frame.
        if (this.activity.firstFrame) {
            MbarLogger.getInstance().setFirstFrameTime(System.currentTimeMillis());
            this.activity.firstFrame = false;
        }
    }

    public PreviewFrameListener(QRScanActivity qRScanActivity) {
        this.activity = qRScanActivity;
    }
}
