/*
 * Action that takes a picture on the proxy's camera through the four-callback overload. Only the
 * JPEG callback is passed; shutter, raw and postview are null, and the action returns null.
 */
package com.meituan.android.privacy.proxy;

import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;

public final class CameraTakePictureWithPostviewTask implements ApiInvoker.Action {
    public final CameraProxy holder;
    public final PictureCallback jpegCallback;
    public final PictureCallback postviewCallback;
    public final PictureCallback rawCallback;
    public final ShutterCallback shutterCallback;

    @Override
    public final Object call() {
        // The camera is read when the action runs, not when it is built.
        this.holder.camera.takePicture(this.shutterCallback, this.rawCallback, this.postviewCallback, this.jpegCallback);
        return null;
    }

    public CameraTakePictureWithPostviewTask(CameraProxy cameraProxy, PictureCallback pictureCallback) {
        this.holder = cameraProxy;
        this.shutterCallback = null;
        this.rawCallback = null;
        this.postviewCallback = null;
        this.jpegCallback = pictureCallback;
    }
}
