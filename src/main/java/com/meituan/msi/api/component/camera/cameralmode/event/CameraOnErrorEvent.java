/*
 * Camera error event named "camera.onError" that carries an error text for one component.
 */
package com.meituan.msi.api.component.camera.cameralmode.event;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.component.camera.event.BaseCameraEvent;

@MsiSupport
public class CameraOnErrorEvent extends BaseCameraEvent {

    public String message;
    public String reason;

    public CameraOnErrorEvent(int componentId, String message) {
        super(componentId);
        this.message = message;
        // reason is filled with the same text as message, so both fields start out identical.
        this.reason = message;
    }

    @Override
    public String getEventName() {
        return "camera.onError";
    }
}
