/*
 * Callbacks a camera controller makes into the view that holds it: the camera opening, being
 * released or failing, scene darkness, taken pictures, preview frames, and recording starting,
 * stopping and stopped.
 */
package com.meituan.msi.api.component.camera.cameralmode.view;

/**
 * What a camera controller tells the view that holds it.
 */
public interface Host {
    void onCameraOpened(int zoomScale);

    void onCameraReleased();

    void onCameraError();

    void notifyDarkChanged(boolean isVeryDark);

    void onPictureTaken(byte[] data, int rotation);

    void onPreviewFrame(byte[] data, int width, int height, int rotation);

    void onRecordingStarted(String path, int videoOrientation, int deviceOrientation);

    void onRecordingStopping();

    void onRecordingStopped(String path, int videoOrientation, int deviceOrientation);
}
