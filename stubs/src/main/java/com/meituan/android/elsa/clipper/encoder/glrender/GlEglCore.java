package com.meituan.android.elsa.clipper.encoder.glrender;

import android.opengl.EGLContext;

/**
 * Stand-in for the Elsa clipper's EGL context holder (a GL renderer, not rebuilt here).
 */
public class GlEglCore {
    public final EGLContext sharedContext;

    public GlEglCore(EGLContext sharedContext) {
        this.sharedContext = sharedContext;
    }

    public void release() {
    }
}
