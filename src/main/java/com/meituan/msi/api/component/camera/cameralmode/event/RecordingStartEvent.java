/*
 * Camera event named "camera.onRecordingStart" that carries the thumbnail path, video path and uri
 * of one component's recording.
 */
package com.meituan.msi.api.component.camera.cameralmode.event;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.component.camera.event.BaseCameraEvent;

@MsiSupport
public class RecordingStartEvent extends BaseCameraEvent {
    public String tempThumbPath;
    public String tempVideoPath;

    public String uri;

    @Deprecated
    private int mVideoOrientation;
    @Deprecated
    private int mDeviceOrientation;

    /**
     * Stores the arguments in order; the three strings become public fields, while
     * videoOrientation and deviceOrientation go into the private deprecated fields.
     */
    public RecordingStartEvent(int componentId, String tempThumbPath, String tempVideoPath, String uri, int videoOrientation, int deviceOrientation) {
        super(componentId);
        this.tempThumbPath = tempThumbPath;
        this.tempVideoPath = tempVideoPath;
        this.uri = uri;
        this.mVideoOrientation = videoOrientation;
        this.mDeviceOrientation = deviceOrientation;
    }

    @Override
    public String getEventName() {
        return "camera.onRecordingStart";
    }
}
