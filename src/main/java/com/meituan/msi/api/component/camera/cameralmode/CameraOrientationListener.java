/*
 * Listens to the camera orientation detector and only acts on orientation changes, ignoring tilt
 * and rotation callbacks. Each reading is snapped to 0, 90, 180 or 270. When that value differs
 * from the one stored on the CameraModeView2 controller, it is stored there and a
 * CameraOrientationEvent for the controller's view is dispatched.
 */
package com.meituan.msi.api.component.camera.cameralmode;

import com.meituan.msi.api.component.camera.cameralmode.event.CameraOrientationEvent;

public final class CameraOrientationListener implements com.meituan.android.edfu.camerainterface.cameraOrientation.CameraOrientationDetector.OrientationListener {
    public final CameraModeView2 controller;

    @Override
    public final void onTiltChanged(int degrees) {
    }

    @Override
    public final void onRotationChanged(int degrees) {
    }

    public CameraOrientationListener(CameraModeView2 controller) {
        this.controller = controller;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // Snap the raw sensor angle to the nearest quarter turn
        int deviceOrientation = orientation <= 315 && orientation >= 45 ? orientation < 135 ? 90 : orientation < 225 ? 180 : 270 : 0;
        CameraModeView2 cameraModeView2 = this.controller;
        // Readings within the same quarter turn produce no event, and the stored value is updated
        // even when no dispatcher is set.
        if (cameraModeView2.deviceOrientation != deviceOrientation) {
            cameraModeView2.deviceOrientation = deviceOrientation;
            if (cameraModeView2.eventDispatcher != null) {
                CameraOrientationEvent event = new CameraOrientationEvent(cameraModeView2.viewId);
                event.setDeviceOrientation(deviceOrientation);
                cameraModeView2.eventDispatcher.dispatchEvent(event.getEventName(), event);
            }
        }
    }
}
