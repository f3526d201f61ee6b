package com.meituan.android.neohybrid.protocol.container;

/**
 * 容器适配器
 */
public interface ContainerAdapter {

    /**
     * Empty marker interface with no methods.
     */
    interface Slot {
    }
}
