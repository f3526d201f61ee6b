package com.meituan.android.edfu.cardscanner.inspect;

import android.graphics.Rect;

import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

/**
 * 检测输入数据
 */

public final class InspectInput {
    /**
     * 待检测图像
     */
    public RawImage image;
    /**
     * 图像待检测区域
     */
    public Rect region;
}
