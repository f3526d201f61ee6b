/*
 * Relays errors from the platform camera to the owning ElsaRecordView's camera event observer,
 * passing the error code and a message that includes the code and the callback camera's hash code.
 */
package com.meituan.android.elsa.clipper.core.view;

import android.hardware.Camera;

import com.meituan.elsa.intf.cameracontrol.CameraControlObserver;
import com.meituan.msi.api.component.camera.cameralmode.CameraModeComponent.CameraEventHandler;

public final class CameraErrorCallback implements Camera.ErrorCallback {
    public final ElsaRecordView owner;

    public CameraErrorCallback(ElsaRecordView owner2) {
        this.owner = owner2;
    }

    @Override
    public void onError(int errorCode, Camera camera) {
        // Read when each error arrives, so an observer set after construction still receives
        // errors.
        CameraControlObserver observer = this.owner.cameraEventCallback;
        if (observer != null) {
            String description = "mErrorCallback error: " + errorCode + ", callback camera: " + camera.hashCode();
            ((CameraEventHandler) observer).onError(errorCode, description);
        }
    }
}
