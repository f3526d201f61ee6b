/*
 * Action that takes a picture on the proxy's camera with the shutter and raw callbacks left null;
 * it returns null.
 */
package com.meituan.android.privacy.proxy;

import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;

public final class CameraTakePictureJpegTask implements ApiInvoker.Action {
    public final PictureCallback jpegCallback;
    public final CameraProxy holder;
    public final PictureCallback rawCallback;
    public final ShutterCallback shutterCallback;

    @Override
    public final Object call() {
        // Reads holder.camera when the action runs, so it uses whatever camera the proxy holds at
        // that moment.
        this.holder.camera.takePicture(this.shutterCallback, this.rawCallback, this.jpegCallback);
        return null;
    }

    public CameraTakePictureJpegTask(CameraProxy cameraProxy, PictureCallback pictureCallback) {
        this.holder = cameraProxy;
        this.shutterCallback = null;
        this.rawCallback = null;
        this.jpegCallback = pictureCallback;
    }
}
