package com.meituan.android.edfu.camerainterface.cameraDevice;

import android.hardware.Camera;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.camera.Size;

/**
 * Stand-in for the edfu camera SDK's device base (a camera device, not rebuilt here). It keeps the
 * settings it is given; there is no camera, so it never opens: no picture, no frame, no zoom
 * beyond 1.
 */
public class BaseCameraDevice implements CameraController {
    public Size cameraSize;
    public Size previewSize;
    public AspectRatio aspectRatio = AspectRatio.DEFAULT;
    public float zoom = 1f;
    public int zoomLevel;
    public int facing;
    public int flashMode;
    public int quality;
    public int exposure;
    public String cameraToken;
    public boolean opened;
    public CameraDevice.PictureCallback pictureCallback;
    public CameraDevice.CameraStateCallback stateCallback;
    public Camera.ErrorCallback errorCallback;

    public void initialize() {
    }

    @Override
    public void open() {
        opened = false;
        if (stateCallback != null) {
            stateCallback.onError("no camera");
        }
    }

    public void close() {
        opened = false;
    }

    public boolean isCameraOpened() {
        return opened;
    }

    @Override
    public void reset() {
        zoom = 1f;
        zoomLevel = 0;
    }

    @Override
    public void setCameraSize(Size size) {
        cameraSize = size;
    }

    public void setPreviewSize(Size size) {
        previewSize = size;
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

    public int getMinZoomLevel() {
        return 0;
    }

    public int getMaxZoomLevel() {
        return 0;
    }

    public float getMinZoomRatio() {
        return getMinZoom();
    }

    public float getMaxZoomRatio() {
        return getMaxZoom();
    }

    public float getZoomRatio() {
        return zoom;
    }

    @Override
    public void setZoom(float zoom) {
        this.zoom = Math.max(getMinZoom(), Math.min(getMaxZoom(), zoom));
    }

    public void setZoomRatio(float ratio) {
        setZoom(ratio);
    }

    public void setZoomLevel(int level) {
        zoomLevel = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), level));
    }

    public boolean isZoomSupported() {
        return false;
    }

    public boolean isFocusSupported() {
        return false;
    }

    public boolean isFaceDetectSupported() {
        return false;
    }

    public void focusAt(float x, float y, int width, int height) {
    }

    public void notifyFrameRendered() {
    }

    public int getCameraFacing() {
        return facing;
    }

    public void setFlashMode(int mode) {
        flashMode = mode;
    }

    public void setCameraQuality(int quality) {
        this.quality = quality;
    }

    public void setExposureValue(int value) {
        exposure = value;
    }

    public void setCameraToken(String token) {
        cameraToken = token;
    }

    public void setCameraStateCallback(CameraDevice.CameraStateCallback callback) {
        stateCallback = callback;
    }

    public void setErrorCallback(Camera.ErrorCallback callback) {
        errorCallback = callback;
    }

    @Override
    public void setPictureCallback(CameraDevice.PictureCallback callback) {
        pictureCallback = callback;
    }

    @Override
    public void takePicture() {
    }
}
