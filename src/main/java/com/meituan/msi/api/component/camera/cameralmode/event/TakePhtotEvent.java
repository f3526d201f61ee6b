/*
 * Capture result event named "camera.onPictureSaved" that carries the saved image's path, uri,
 * width, height and exif map for one component.
 */
package com.meituan.msi.api.component.camera.cameralmode.event;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.component.camera.event.BaseCameraEvent;

import java.util.Map;

@MsiSupport
@Deprecated
public class TakePhtotEvent extends BaseCameraEvent {
    public String tempImagePath;
    public String uri;
    public int width;
    public int height;
    /**
     * Raw Map, so key and value types are not checked; the constructor keeps whatever reference it
     * is given, including null.
     */
    public Map exif;
    public TakePhtotEvent(int componentId, String tempImagePath, String uri, int width, int height, Map exif) {
        super(componentId);
        this.tempImagePath = tempImagePath;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.exif = exif;
    }

    @Override
    public String getEventName() {
        return "camera.onPictureSaved";
    }
}
