package com.dianping.nvtunnelkit.ext;

import com.meituan.metrics.traffic.InterceptedTrafficManager;

/**
 * A shrunk holder: one Runnable type for several posted tasks, its code picks the call. The tree
 * builds only code 1, the intercepted-traffic manager's flush of its pending records.
 */
public final class DelegateRunnable implements Runnable {
    public final Object target;
    public final int code;

    public DelegateRunnable(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public final void run() {
        if (code == 1) {
            InterceptedTrafficManager.flushPending((InterceptedTrafficManager) target);
        }
    }
}
