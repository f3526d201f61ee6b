package com.sankuai.meituan.mapsdk.core.render.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the EGL configuration the map renders with: 8-bit RGBA with depth and stencil for OpenGL
 * ES 2 or later, or, when the display has none, any 8-bit RGB ES 2 configuration.
 */
public final class EGLConfigChooser {

    private static final int EGL_OPENGL_ES2_BIT = 4;

    private static final int[][] ATTRIBUTE_LISTS = {
            {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 8,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE},
            {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE},
    };

    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        for (int[] attributes : ATTRIBUTE_LISTS) {
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (egl.eglChooseConfig(display, attributes, configs, 1, count) && count[0] > 0 && configs[0] != null) {
                return configs[0];
            }
        }
        throw new IllegalArgumentException("No EGL config matches the map's render requirements");
    }
}
