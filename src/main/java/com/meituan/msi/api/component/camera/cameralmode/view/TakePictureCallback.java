package com.meituan.msi.api.component.camera.cameralmode.view;

import android.hardware.Camera;

import com.meituan.msi.api.component.camera.cameralmode.param.TakePhotoParam;

/**
 * Hands a taken JPEG to the controller's host, ends the capture and restarts the preview, which
 * the camera stops for a picture.
 */
public final class TakePictureCallback implements Camera.PictureCallback {
    public final Camera1Controller controller;
    public final TakePhotoParam params;
    public final int rotation;

    public TakePictureCallback(Camera1Controller controller, TakePhotoParam params, int rotation) {
        this.controller = controller;
        this.params = params;
        this.rotation = rotation;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        synchronized (controller) {
            controller.capturing.set(false);
            controller.previewing = false;
            if (controller.showingPreview) {
                controller.startCameraPreview();
            }
        }
        controller.host.onPictureTaken(data, rotation);
    }
}
