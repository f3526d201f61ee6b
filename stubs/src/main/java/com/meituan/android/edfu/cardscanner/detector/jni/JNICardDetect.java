package com.meituan.android.edfu.cardscanner.detector.jni;

import com.meituan.android.edfu.cardscanner.detector.DetectResult;
import com.meituan.android.edfu.cardscanner.inspect.AlgorithmWrapper;
import com.meituan.android.edfu.cardscanner.inspect.ExtraInfo;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

/**
 * Stand-in for the card detector's native binding (a native library that doesn't load on the
 * JVM): no model can be created, so objInit answers 0 and the scanner reports that no local model
 * is available.
 */
public final class JNICardDetect {
    private JNICardDetect() {
    }

    public static long objInit(String modelPath, int type, Object stateListener) {
        return 0L;
    }

    public static DetectResult detect(long handle, RawImage image, AlgorithmWrapper algorithms, ExtraInfo info) {
        return null;
    }

    public static void objFree(long handle) {
    }
}
