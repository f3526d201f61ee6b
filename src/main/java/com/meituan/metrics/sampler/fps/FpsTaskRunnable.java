package com.meituan.metrics.sampler.fps;

import com.meituan.retail.android.web.OfflineWebUtils;

/**
 * Target must match kind: a MetricsFpsSamplerImpl for 0, a String otherwise, or run() throws
 * ClassCastException.
 */
public final class FpsTaskRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public FpsTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // kind 0 runs the sampler task, any other kind treats the target as a string key
        switch (kind) {
            case 0:
                MetricsFpsSamplerImpl.runSampleTask((MetricsFpsSamplerImpl) target);
                break;
            default:
                OfflineWebUtils.clearOfflineCache((String) target);
                break;
        }
    }
}
