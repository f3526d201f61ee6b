package com.meituan.android.neohybrid.protocol.container;

/**
 * 容器适配器
 */
public interface ContainerAdapter {

    /**
     * Gives the container the listener of its page's results and load errors.
     */
    interface Slot {
        com.meituan.android.neohybrid.protocol.lifecycle.ResultLifecycle createLifecycleListener();
    }
}
