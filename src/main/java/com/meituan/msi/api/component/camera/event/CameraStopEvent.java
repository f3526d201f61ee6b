/*
 * Payload for camera.onStop; ScanCodeView sets reason to "page Paused" when its page pauses.
 */
package com.meituan.msi.api.component.camera.event;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class CameraStopEvent extends BaseCameraEvent {
    public String reason;

    public CameraStopEvent(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return "camera.onStop";
    }
}
