/*
 * Base for camera events: holds the target view id, and each subclass supplies its dispatch name.
 */
package com.meituan.msi.api.component.camera.event;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public abstract class BaseCameraEvent{
    public int viewId;

    public BaseCameraEvent(int viewId) {
        this.viewId = viewId;
    }

    public abstract String getEventName();
}
