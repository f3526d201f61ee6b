package com.meituan.android.edfu.mbar.view;

/**
 * The scan screen's tilt check: whether all three sensor axes are over the threshold now.
 */
public class MetricsHelper {
    public float threshold;
    public volatile boolean overThreshold;

    public MetricsHelper(float threshold) {
        this.threshold = threshold;
    }
}
