/*
 * Camera touch event named "camera.onTouch" that reports whether the touch was a double tap, its x
 * and y origin, and an integer target.
 */
package com.meituan.msi.api.component.camera.cameralmode.event;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.component.camera.event.BaseCameraEvent;

@MsiSupport
public class TouchEvent extends BaseCameraEvent {

    public boolean isDoubleTap;
    public TouchOrigin touchOrigin;
    public int target;

    @MsiSupport
    public static class TouchOrigin {
        public int x;
        public int y;
    }


    public TouchEvent(int componentId, boolean isDoubleTap, TouchOrigin touchOrigin, int target) {
        super(componentId);
        this.isDoubleTap = isDoubleTap;
        this.touchOrigin = touchOrigin;
        this.target = target;
    }
    @Override
    public String getEventName() {
        return "camera.onTouch";
    }
}
