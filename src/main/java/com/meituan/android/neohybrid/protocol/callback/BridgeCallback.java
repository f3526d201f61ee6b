package com.meituan.android.neohybrid.protocol.callback;

/**
 * Hears the result of a request a bridge call waits on (a prefetch or an NSF request), or the
 * answer of a component's method called through its container's bridge.
 */
public interface BridgeCallback {

    default void onResult(Object response) {
    }

    /** The answer of a component method (ContainerContext.Bridge.invokeForResult). */
    default void onResult(BridgeResult result) {
        onResult((Object) result);
    }
}
