package com.meituan.android.neohybrid.protocol.context;

import com.meituan.android.neohybrid.protocol.callback.BridgeCallback;
import com.meituan.android.neohybrid.protocol.lifecycle.ContainerLifecycleListener;

/**
 * The companion of one component container: the bridge to the kernel that runs its bundle, and
 * the one listener that hears how the bundle loads (a new listener replaces the earlier one).
 */
public class ContainerContext {

    /** Calls into the component's bundle, by method name. */
    public interface Bridge {
        void invoke(String methodName, Object[] args);

        void invokeForResult(String methodName, Object[] args, BridgeCallback callback);
    }

    private final Bridge bridge;
    private volatile ContainerLifecycleListener lifecycleListener;

    public ContainerContext(Bridge bridge) {
        this.bridge = bridge;
    }

    public Bridge getBridge() {
        return bridge;
    }

    public void setLifecycleListener(ContainerLifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    public void dispatchStateChanged(int stage, int level) {
        ContainerLifecycleListener listener = lifecycleListener;
        if (listener != null) {
            listener.onStateChanged(this, stage, level);
        }
    }

    public void dispatchLoadFailed(int errCode, String errMsg) {
        ContainerLifecycleListener listener = lifecycleListener;
        if (listener != null) {
            listener.onLoadFailed(this, errCode, errMsg);
        }
    }

    public void dispatchLoadFinished() {
        ContainerLifecycleListener listener = lifecycleListener;
        if (listener != null) {
            listener.onLoadFinished(this);
        }
    }

    public void dispatchKernelError(int errCode, String errMsg) {
        ContainerLifecycleListener listener = lifecycleListener;
        if (listener != null) {
            listener.onKernelError(this, errCode, errMsg);
        }
    }
}
