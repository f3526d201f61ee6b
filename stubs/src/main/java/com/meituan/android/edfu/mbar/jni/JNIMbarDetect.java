package com.meituan.android.edfu.mbar.jni;

import com.meituan.android.edfu.mbar.camera.decode.MBarResult;

import java.util.List;

/**
 * Stand-in for the QR and bar code detector's native binding (a native library that doesn't load
 * on the JVM): no detector object can be made (objInit answers 0), so no model loads (-1) and no
 * code is found.
 */
public final class JNIMbarDetect {
    private JNIMbarDetect() {
    }

    public static long objInit() {
        return 0L;
    }

    public static void objFree(long handle) {
    }

    public static int loadModel(long handle, byte[] modelData) {
        return -1;
    }

    public static void setScanFormat(long handle, int format) {
    }

    public static void setScanPriority(long handle, int priority) {
    }

    public static void setAlbumDecodeMode(long handle, int mode) {
    }

    public static void setScanROI(long handle, float x, float y, float width, float height) {
    }

    public static String detect(long handle, byte[] data, int width, int height, int stride, int orientation, int format, boolean mirror) {
        return null;
    }

    public static List<MBarResult> multiCodeDetect(long handle, byte[] data, int width, int height, int stride, int orientation, int format, boolean mirror, int mode) {
        return null;
    }

    public static float[] getDetectResult(long handle) {
        return null;
    }

    public static float getCodeBrightness(long handle) {
        return -1f;
    }

    public static float getCodeClarity() {
        return -1f;
    }

    public static int getAverageDecodeTime(long handle) {
        return 0;
    }

    public static int getAverageDetectTime(long handle) {
        return 0;
    }

    public static int getDetectType(long handle) {
        return 0;
    }
}
