/*
 * Camera event named "camera.onSendZoom" with zoom and zoomFactor values, both zero until the
 * sender sets them.
 */
package com.meituan.msi.api.component.camera.cameralmode.event;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.component.camera.event.BaseCameraEvent;

@MsiSupport
public class SendZoomEvent extends BaseCameraEvent {

    public double zoom;
    public double zoomFactor;

    public SendZoomEvent(int componentId) {
        super(componentId);
    }

    @Override
    public String getEventName() {
        return "camera.onSendZoom";
    }
}
