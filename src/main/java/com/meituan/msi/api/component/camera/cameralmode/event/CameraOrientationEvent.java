/*
 * Camera event named "camera.onCameraOrientation" whose orientation string is set, before sending,
 * from one of two angle conventions.
 */
package com.meituan.msi.api.component.camera.cameralmode.event;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.component.camera.event.BaseCameraEvent;

@MsiSupport
public class CameraOrientationEvent extends BaseCameraEvent {
    /**
     * Maps a rotation in degrees to a name: 0 gives portrait, 90 landscapeRight, 180
     * portraitUpsideDown and 270 landscapeLeft; any other value, such as 45, gives unknown.
     */
    public void setDeviceOrientation(int rotation) {
        if (rotation == 0) {
            orientation = "portrait";
        } else if (rotation == 90) {
            orientation = "landscapeRight";
        } else if (rotation == 180) {
            orientation = "portraitUpsideDown";
        } else if (rotation == 270) {
            orientation = "landscapeLeft";
        } else {
            orientation = "unknown";
        }
    }

    @Deprecated
    public void setOrientation(int so) {
        if (so == 0) {
            orientation = "landscapeLeft";
        } else if (so == 90) {
            orientation = "portrait";
        } else if (so == 180) {
            orientation = "landscapeRight";
        } else if (so == -90) {
            orientation = "portraitUpsideDown";
        } else {
            orientation = "unknown";
        }
    }

    /**
     * Stays null until one of the two setters runs.
     */
    private String orientation;

    public CameraOrientationEvent(int componentId) {
        super(componentId);
    }

    @Override
    public String getEventName() {
        return "camera.onCameraOrientation";
    }
}
