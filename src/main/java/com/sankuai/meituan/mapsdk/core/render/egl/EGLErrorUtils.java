package com.sankuai.meituan.mapsdk.core.render.egl;

import android.opengl.GLUtils;

/**
 * Names of EGL error codes for the map's render-thread logs.
 */
public final class EGLErrorUtils {

    private EGLErrorUtils() {
    }

    public static String getErrorString(int error) {
        return GLUtils.getEGLErrorString(error);
    }
}
