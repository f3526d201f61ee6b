package com.meituan.android.neohybrid.protocol.container;

/**
 * 内核相关信息
 */
public interface KernelInfo {

    // User-Agent
    String getUserAgent();

    // Kernel name
    String getKernel();
}
