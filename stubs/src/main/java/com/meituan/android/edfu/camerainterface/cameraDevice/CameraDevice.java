package com.meituan.android.edfu.camerainterface.cameraDevice;

import android.graphics.Bitmap;

/**
 * Stand-in for the edfu camera SDK's camera device and its callbacks (a camera device, not rebuilt
 * here): a BaseCameraDevice with no camera behind it.
 */
public class CameraDevice extends BaseCameraDevice {

    public interface PictureCallback {
        void onPictureTaken(byte[] data, Bitmap bitmap);
    }

    /** Gets the preview frames; a caller overrides the form it reads. */
    public interface FrameCallback {
        default void onPreviewFrame(byte[] data, int width, int height, int stride, int format, int orientation) {
        }

        default void onFrame(byte[] data, int width, int height, int format, int timestamp, int facing) {
        }
    }

    /** Told when the camera opened, or why it couldn't. */
    public interface CameraStateCallback {
        void onOpened();

        void onError(String errorCode);
    }

    public StateCallback openStateCallback;

    public void setStateCallback(StateCallback callback) {
        openStateCallback = callback;
    }

    /** Told when the camera is ready, or that it failed to open. */
    public interface StateCallback {
        void onCameraReady();

        void onOpenFail(String errMsg);
    }
}
