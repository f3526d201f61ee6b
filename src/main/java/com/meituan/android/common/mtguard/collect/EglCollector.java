/*
 * Gathers the GPU renderer, vendor and version strings once and caches them in a static field for
 * later reads. initEGL fills the cache only while it is still null, by calling getEGLInfo, which
 * builds a throwaway OpenGL ES 2 context with no surface, queries the strings, then tears the
 * context down again. getsEglData returns whatever is cached, so it gives null until initEGL has
 * run.
 */
package com.meituan.android.common.mtguard.collect;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.GLES20;
import android.os.Build;

import com.meituan.android.common.dfingerprint.v3.EglCore;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

import org.json.JSONObject;

public class EglCollector {
    private static String sEglData;

    private static String getEGLInfo() {
        JSONObject result = new JSONObject();
        try {
            // Below API 22 a fixed marker string is returned and later cached in place of JSON,
            // and no EGL work is attempted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                return "api_not_support";
            }
            EglCore eglCore = new EglCore(null, 2);
            // glGetString needs a context current on this thread, and a context without a surface
            // is enough for these queries.
            eglCore.makeCurrent(EGL14.EGL_NO_SURFACE);
            try {
                result.put("renderer", GLES20.glGetString(GLES20.GL_RENDERER));
                result.put("vendor", GLES20.glGetString(GLES20.GL_VENDOR));
                result.put("version", GLES20.glGetString(GLES20.GL_VERSION));
            } finally {
                // Teardown runs even if a query throws: it reads back the current display and
                // context, unbinds them before destroying the context, then releases thread state
                // and terminates the display.
                EGLDisplay display = EGL14.eglGetCurrentDisplay();
                EGLContext context = EGL14.eglGetCurrentContext();
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                        EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroyContext(display, context);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(display);
            }
        } catch (Exception e) {
            MTGuardLog.setErrorLogan(e);
            // The error marker is cached by initEGL like a normal result, so a failed collection
            // is not retried.
            return "err_e";
        }

        return result.toString();
    }

    public static String getsEglData() {
        return sEglData;
    }

    public static void initEGL() {
        if (sEglData == null) {
            sEglData = getEGLInfo();
        }
    }
}
