package com.meituan.retail.elephant.initimpl.router.monitor;

/**
 * Keys of the route jump monitor.
 */
public final class JumpMonitorKeys {

    /** How long, in milliseconds, a timed jump may take before it counts as timed out. */
    public static final long START_KEY = 10000L;

    private JumpMonitorKeys() {
    }
}
