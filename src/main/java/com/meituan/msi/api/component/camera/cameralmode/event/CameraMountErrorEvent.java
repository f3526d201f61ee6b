/*
 * Camera event that carries only the component id from its base class and is reported under the
 * name "camera.onMountError".
 */
package com.meituan.msi.api.component.camera.cameralmode.event;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.component.camera.event.BaseCameraEvent;

@MsiSupport
public class CameraMountErrorEvent extends BaseCameraEvent {
    public CameraMountErrorEvent(int componentId) {
        super(componentId);
    }

    @Override
    public String getEventName() {
        return "camera.onMountError";
    }
}
