/*
 * Runnable, posted to the camera handler on page destroy or destroy(), that stops the given view's
 * camera.
 */
package com.meituan.msi.api.component.camera.cameralmode;

public final class CameraReleaseTask implements Runnable {

    public final CameraModeViewImpl cameraModeView;

    public CameraReleaseTask(CameraModeViewImpl cameraModeView) {
        this.cameraModeView = cameraModeView;
    }

    @Override
    public void run() {
        cameraModeView.stopCamera();
    }
}
