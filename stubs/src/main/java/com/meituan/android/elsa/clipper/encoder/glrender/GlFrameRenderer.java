package com.meituan.android.elsa.clipper.encoder.glrender;

import android.view.Surface;

/**
 * Stand-in for the Elsa clipper's window surface on the encoder's input (a GL renderer, not
 * rebuilt here): it keeps the frame time; no frame reaches the surface.
 */
public class GlFrameRenderer {
    public final GlEglCore eglCore;
    public final Surface surface;
    public long timestamp;

    public GlFrameRenderer(GlEglCore eglCore, Surface surface) {
        this.eglCore = eglCore;
        this.surface = surface;
    }

    public void setup() {
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void drawFrame() {
    }

    public void release() {
    }
}
