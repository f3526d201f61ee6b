/*
 * Camera event named "camera.onLightSensor" that reports a darkness flag for one component through
 * isDeepDark.
 */
package com.meituan.msi.api.component.camera.cameralmode.event;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.component.camera.event.BaseCameraEvent;

@MsiSupport
public class LightSensorEvent extends BaseCameraEvent {

    /**
     * Defaults to false until the sender sets it.
     */
    public boolean isDeepDark;

    public LightSensorEvent(int componentId) {
        super(componentId);
    }

    @Override
    public String getEventName() {
        return "camera.onLightSensor";
    }
}
