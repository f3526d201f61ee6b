package com.meituan.android.neohybrid.protocol.lifecycle;

import com.meituan.android.neohybrid.protocol.context.ContainerContext;

/**
 * Hears how a component container's bundle loads: its stages, a failed or finished load, and
 * errors of the kernel that runs it.
 */
public interface ContainerLifecycleListener {
    void onStateChanged(ContainerContext containerContext, int stage, int level);

    void onLoadFailed(ContainerContext containerContext, int errCode, String errMsg);

    void onLoadFinished(ContainerContext containerContext);

    void onKernelError(ContainerContext containerContext, int errCode, String errMsg);
}
