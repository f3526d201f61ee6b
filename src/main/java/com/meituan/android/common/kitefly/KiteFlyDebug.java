package com.meituan.android.common.kitefly;

/**
 * Debug switch of the kitefly monitors: when on, they log their decisions. Off by default.
 */
public final class KiteFlyDebug {
    public static volatile boolean enabled;

    private KiteFlyDebug() {
    }
}
