package com.meituan.android.neohybrid.protocol.container;

/**
 * 容器Tag接口
 */
public interface ContainerTag {
}
