/*
 * Payload for camera.onInitDone, which ScanCodeView dispatches on attach; maxZoom stays null
 * unless someone sets it.
 */
package com.meituan.msi.api.component.camera.event;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class CameraReadyEvent extends BaseCameraEvent{
    public Integer maxZoom;


    public CameraReadyEvent(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return "camera.onInitDone";
    }
}
