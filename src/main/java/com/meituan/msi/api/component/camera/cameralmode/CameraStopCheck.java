/*
 * Runnable that starts the camera when the first start is still pending, or when a restart begun
 * by CameraStartCheck left the camera closed, clearing both flags first.
 */
package com.meituan.msi.api.component.camera.cameralmode;

public final class CameraStopCheck implements Runnable {

    public final CameraModeViewImpl cameraView;

    @Override
    public void run() {
        if ((cameraView.cameraStarting && !cameraView.isCameraOpened()) || cameraView.pendingStart) {
            cameraView.cameraStarting = false;
            cameraView.pendingStart = false;
            cameraView.startCamera();
        }
    }

    public CameraStopCheck(CameraModeViewImpl cameraView) {
        this.cameraView = cameraView;
    }
}
