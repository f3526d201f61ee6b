/*
 * Camera event named "camera.onRecordingEnd" that carries only the component id and has no payload
 * fields of its own.
 */
package com.meituan.msi.api.component.camera.cameralmode.event;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.component.camera.event.BaseCameraEvent;

@MsiSupport
public class RecordingEndEvent extends BaseCameraEvent {

    public RecordingEndEvent(int componentId) {
        super(componentId);
    }

    @Override
    public String getEventName() {
        return "camera.onRecordingEnd";
    }
}
