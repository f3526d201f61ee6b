package com.meituan.android.edfu.edfupreviewer.surface;

import android.opengl.EGLContext;

/**
 * Stand-in for the edfu previewer SDK's render callback (a GL renderer, not rebuilt here): told
 * of the GL context and of each frame drawn.
 */
public interface RenderCallback {
    void onEglContextCreated(EGLContext eglContext);

    void onDrawFrame(int textureId, long timestamp);
}
