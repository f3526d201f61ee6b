package com.dianping.live.live.floatBridge;

/**
 * What the live module knows of the mini-program float view: whether it is shown now, as the
 * float view's broadcasts tell.
 */
public final class FloatViewBridgeImpl {
    public static volatile boolean floatViewStatus;

    private FloatViewBridgeImpl() {
    }
}
