package com.meituan.elsa.effect.render;

import com.meituan.elsa.effect.algorithm.FaceInfo;

/**
 * Told the faces the effect renderer detected in a frame.
 */
public interface IFaceDetectCallback {
    void onFaceDetection(FaceInfo[] points);
}
