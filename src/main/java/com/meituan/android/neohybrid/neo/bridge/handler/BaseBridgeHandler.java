package com.meituan.android.neohybrid.neo.bridge.handler;

/**
 * Base of the bridge actions that businesses add to the container.
 */
public abstract class BaseBridgeHandler implements NeoBridgeCustomizeInterface {
}
