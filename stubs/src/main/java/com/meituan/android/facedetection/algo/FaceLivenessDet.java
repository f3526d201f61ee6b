// Stand-in for the face liveness detection engine (a native algorithm library that can't run on
// the JVM): it loads no model and detects nothing.
package com.meituan.android.facedetection.algo;

public final class FaceLivenessDet {

    /** No detection model is loaded here. */
    public boolean isModelLoaded() {
        return false;
    }
}
