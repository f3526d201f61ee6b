package com.meituan.elsa.effect.jni;

import com.meituan.elsa.bean.config.ElsaInitConfig;
import com.meituan.elsa.bean.effect.ElsaImageBuffer;
import com.meituan.elsa.bean.effect.ElsaModel;
import com.meituan.elsa.effect.render.IFaceDetectCallback;
import com.meituan.elsa.effect.render.ILogCallback;
import com.meituan.elsa.effect.render.ILuaConfigCallback;

/**
 * Stand-in for the Elsa effect SDK's native retouch algorithm (a native library that doesn't load
 * on the JVM): no native object can be made (objInit answers 0), every call on a handle fails with
 * -1, and a render hands its input texture back unchanged.
 */
public final class JNIRetouchAlgorithm {
    private JNIRetouchAlgorithm() {
    }

    public static long objInit() {
        return 0L;
    }

    public static void objFree(long handle) {
    }

    public static int init(long handle, ElsaInitConfig config) {
        return -1;
    }

    public static void registerLuaConfigCallback(long handle, ILuaConfigCallback callback) {
    }

    public static void registerSoundPlayer(long handle, Object playControlListener) {
    }

    public static void unRegisterSoundPlayer(long handle, Object playControlListener) {
    }

    public static void registerFaceCallback(long handle, IFaceDetectCallback callback) {
    }

    public static void registerLogCallback(long handle, ILogCallback callback) {
    }

    public static int setModel(long handle, ElsaModel model) {
        return -1;
    }

    public static int setImageWithName(long handle, String name, ElsaImageBuffer image) {
        return -1;
    }

    public static int setImageWrapper(long handle, ElsaImageBuffer image) {
        return -1;
    }

    public static int addFilter(long handle, int effectType, String resourcePath) {
        return -1;
    }

    public static int deleteFilter(long handle, int effectType, String shaderId) {
        return -1;
    }

    public static int setReshapeForFilter(long handle, String shaderId, String paramName, float value) {
        return -1;
    }

    public static int setTextureId(long handle, String name, int textureId) {
        return -1;
    }

    public static int renderWithParam(long handle, int textureId) {
        return textureId;
    }

    public static int resize(long handle, int width, int height) {
        return -1;
    }

    public static int setUserConfig(long handle, String config) {
        return -1;
    }

    public static int getFaceCount(long handle) {
        return 0;
    }

    public static void releaseGL(long handle) {
    }
}
