/*
 * Holds a single threshold for an algorithm; the constructor is private, so other classes cannot
 * create one with new.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import androidx.annotation.Keep;

/**
 * 算法配置数据
 */
@Keep
public class AlgorithmConfig {
    /**
     * 算法阈值
     */
    private float threshold;

    private AlgorithmConfig(float threshold) {
        this.threshold = threshold;
    }

    public float getThreshold() {
        return threshold;
    }
}
