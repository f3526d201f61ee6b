/*
 * Capture-mode presenter. It sets the flash from config when created, and on takePicture it
 * registers a picture callback and triggers capture, which hands the resulting bitmap to the
 * listener.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.camerainterface.cameraDevice.CameraDevice;
import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.maskview.CaptureMaskView;
import com.meituan.android.edfu.cardscanner.maskview.MaskView;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;

/**
 * 卡证扫描拍摄逻辑控制
 */
public final class CapturePresenter extends BaseCardPresenter<MaskView> implements ScanPresenterContract {

    public CapturePresenter(FragmentActivity activity, EdfuCameraView cameraView, int detectMode, long startTime) {
        super(activity, cameraView, detectMode, startTime);
        // The config's threshold value selects the flash setting: 1 maps to 1, 2 maps to 3, and
        // anything else maps to 0.
        int flashMode = CardScanManager.getInstance().getConfig().getThreshold();
        switch (flashMode) {
            case 1:
                cameraView.setFlash(1);
                break;
            case 2:
                cameraView.setFlash(3);
                break;
            default:
                cameraView.setFlash(0);
                break;
        }
    }

    @Override
    public final void takePicture(PictureListener listener) {
        // The callback is registered before takePicture so the captured frame reaches this
        // listener.
        cameraView.getCameraController().setPictureCallback(new CapturePictureCallback(listener));
        cameraView.getCameraController().takePicture();
    }


    private static final class CapturePictureCallback implements CameraDevice.PictureCallback {

        private final PictureListener listener;

        CapturePictureCallback(PictureListener listener) {
            this.listener = listener;
        }

        /**
         * The listener must also implement CaptureMaskView.OnBitmapListener, since the bitmap is
         * delivered through that cast.
         */
        @Override
        public void onPictureTaken(byte[] data, Bitmap bitmap) {
            // With no listener or no bitmap, nothing is delivered and the caller receives no
            // error.
            if (listener == null) {
                return;
            }

            if (bitmap == null) {
                IllegalStateException illegalState = new IllegalStateException("bitmap is null");
                return;
            }

            ((CaptureMaskView.OnBitmapListener) listener).onBitmap(bitmap);
        }
    }

}
