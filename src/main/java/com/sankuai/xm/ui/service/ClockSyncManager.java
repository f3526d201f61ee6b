package com.sankuai.xm.ui.service;

import android.os.SystemClock;

/**
 * Follows the device's wall clock against its monotonic clock, so the IM times stay right when
 * the user sets the clock or the time zone: each change records how far the wall clock jumped.
 */
public final class ClockSyncManager {
    private static final ClockSyncManager INSTANCE = new ClockSyncManager();

    private volatile long bootTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    private volatile long lastJumpMillis;

    private ClockSyncManager() {
    }

    public static ClockSyncManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onSystemTimeChanged() {
        long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        lastJumpMillis = bootTime - bootTimeMillis;
        bootTimeMillis = bootTime;
    }

    /** How far the wall clock moved at the last change, in milliseconds. */
    public long getLastJumpMillis() {
        return lastJumpMillis;
    }
}
