package com.meituan.android.neohybrid.protocol.bridge;

/**
 * Finds the bridge command for an action a page calls.
 */
public interface BridgeMarker {

    NeoBridge findBridge(String action);
}
