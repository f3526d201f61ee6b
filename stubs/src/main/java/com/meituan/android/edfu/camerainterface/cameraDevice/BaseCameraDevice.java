package com.meituan.android.edfu.camerainterface.cameraDevice;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.camera.Size;

/**
 * Stand-in for the edfu camera SDK's device (a camera device, not rebuilt here). It keeps the
 * settings it is given; there is no camera, so it opens nothing, takes no picture and delivers no
 * frame.
 */
public class BaseCameraDevice implements CameraDevice {
    public Size cameraSize;
    public AspectRatio aspectRatio = AspectRatio.DEFAULT;
    public float zoom = 1f;
    public PictureCallback pictureCallback;
    public boolean opened;

    @Override
    public void open() {
        opened = false;
    }

    @Override
    public void reset() {
        zoom = 1f;
    }

    @Override
    public void setCameraSize(Size size) {
        cameraSize = size;
    }

    @Override
    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
    }

    @Override
    public float getMinZoom() {
        return 1f;
    }

    @Override
    public float getMaxZoom() {
        return 1f;
    }

    @Override
    public void setZoom(float zoom) {
        this.zoom = Math.max(getMinZoom(), Math.min(getMaxZoom(), zoom));
    }

    @Override
    public void setPictureCallback(PictureCallback callback) {
        pictureCallback = callback;
    }

    @Override
    public void takePicture() {
    }
}
