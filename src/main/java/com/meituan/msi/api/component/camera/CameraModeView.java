/*
 * Lifecycle contract each camera mode view implements: setup, updates, teardown.
 */
package com.meituan.msi.api.component.camera;

public interface CameraModeView {
    void updateParam(CameraParam param);
    void init(CameraParam param);
    void destroy();
}
