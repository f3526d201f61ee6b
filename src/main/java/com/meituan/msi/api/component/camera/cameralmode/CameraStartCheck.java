/*
 * Runnable that stops the camera only if it is open and no restart is in progress, and sets
 * cameraStarting so that a following CameraStopCheck starts it again.
 */
package com.meituan.msi.api.component.camera.cameralmode;

public final class CameraStartCheck implements Runnable {

    public final CameraModeViewImpl cameraView;

    @Override
    public void run() {
        if (!cameraView.cameraStarting && cameraView.isCameraOpened()) {
            cameraView.cameraStarting = true;
            cameraView.stopCamera();
        }
    }

    public CameraStartCheck(CameraModeViewImpl cameraView) {
        this.cameraView = cameraView;
    }
}
