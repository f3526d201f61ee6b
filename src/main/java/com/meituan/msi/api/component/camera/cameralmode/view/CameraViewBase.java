package com.meituan.msi.api.component.camera.cameralmode.view;

import android.os.Handler;

/**
 * Base of a camera controller: the view it reports to, the surface it previews on, the camera
 * thread's handler and the caller's token (context) that the privacy guard checks.
 */
public abstract class CameraViewBase {
    public final Host host;
    public final PreviewSurface previewSurface;
    public final Handler handler;
    public final String context;

    public CameraViewBase(Host host, PreviewSurface previewSurface, BaseCameraView.Options options) {
        this.host = host;
        this.previewSurface = previewSurface;
        this.handler = options.handler;
        this.context = options.sceneToken;
    }

    /** Stops recording and preview and releases the camera. */
    public abstract void stop();

    /** Zoom 0..1 of the camera's range. */
    public abstract void setZoom(float zoom);
}
