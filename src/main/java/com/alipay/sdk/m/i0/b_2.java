package com.alipay.sdk.m.i0;

/**
 * A source that HybridPrePosedCashierConfigManager can be built from; that constructor reads
 * nothing of it, and nothing else in the app uses it.
 */
public final class b_2 {
}
