package com.meituan.elsa.effect.algorithm;

import androidx.annotation.Keep;

/**
 * 人脸数据结构。
 * 参数说明如下：
 * {@link #landmarkPoints} 人脸关键点；
 * {@link #pointSize} 关键点的数量；
 * {@link #pose} 人脸姿态；
 * {@link #left} 人脸框距离左侧位置；
 * {@link #top} 人脸框距离顶部位置；
 * {@link #rectWidth} 人脸框的宽度；
 * {@link #rectHeight} 人脸框的长度；
 */
@Keep
public class FaceInfo {
    public float[] landmarkPoints;
    public int pointSize;
    public boolean pose;
    public float left;
    public float top;
    public float rectWidth;
    public float rectHeight;

    /**
     * The array is kept by reference and pointSize is not checked against its length. pose and the
     * face box stay false and 0 until set.
     */
    public FaceInfo(float[] landmarkPoints, int pointSize) {
        this.pointSize = pointSize;
        this.landmarkPoints = landmarkPoints;
    }

}
