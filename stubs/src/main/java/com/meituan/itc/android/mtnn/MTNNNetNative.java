package com.meituan.itc.android.mtnn;

/**
 * Stand-in for the on-device inference engine's native binding (a native library that doesn't load
 * on the JVM): no model is ever loaded, so a session has no input or output tensor (pointer 0), a
 * run fails, and a tensor has no dimensions and no data.
 */
public final class MTNNNetNative {
    /** The run's answer: the engine is not there. */
    public static final int NO_ENGINE = -1;

    private MTNNNetNative() {
    }

    public static long nativeGetSessionInput(long netPtr, long sessionPtr, String tensorName) {
        return 0;
    }

    public static long nativeGetSessionOutput(long netPtr, long sessionPtr, String tensorName) {
        return 0;
    }

    public static int nativeRunSession(long netPtr, long sessionPtr) {
        return NO_ENGINE;
    }

    public static void nativeReleaseSession(long netPtr, long sessionPtr) {
    }

    public static void nativeReshapeSession(long netPtr, long sessionPtr) {
    }

    public static int[] nativeTensorGetDimensions(long tensorPtr) {
        return new int[0];
    }

    public static int nativeTensorElementSize(long tensorPtr, int dataFormat) {
        return 0;
    }

    public static boolean nativeReshapeTensor(long netPtr, long tensorPtr, int[] dims) {
        return false;
    }

    public static boolean nativeSetInputFloatData(long tensorPtr, int dataFormat, float[] data) {
        return false;
    }

    public static boolean nativeSetInputIntData(long tensorPtr, int dataFormat, int[] data) {
        return false;
    }

    public static void nativeTensorGetData(long tensorPtr, int dataFormat, float[] out) {
    }

    public static void nativeTensorGetIntData(long tensorPtr, int dataFormat, int[] out) {
    }
}
