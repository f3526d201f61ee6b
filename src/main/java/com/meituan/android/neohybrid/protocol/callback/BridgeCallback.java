package com.meituan.android.neohybrid.protocol.callback;

/**
 * Hears the result of a request a bridge call waits on (a prefetch or an NSF request).
 */
public interface BridgeCallback {

    void onResult(Object response);
}
