package com.meituan.android.neohybrid.container;

/**
 * Process-wide counters of the Neo container screens. HybridCashierActivity reads instanceCount
 * when it is destroyed; nothing in this tree changes it yet.
 */
public final class NeoContainerStats {
    public static int instanceCount;

    private NeoContainerStats() {
    }
}
