/*
 * Polls once a second, on its own thread, how long ago HeartbeatTicker last stamped
 * WatchdogState.lastAliveTime from the main looper, and mirrors the result into the persisted
 * "sc_freeze" preference.
 */
package com.meituan.metrics;

import android.content.SharedPreferences;
import android.os.Handler;

/**
 * 卡顿检测
 * 确认是否卡顿，更新冻结状态
 */
public final class FreezeWatchdog implements Runnable {
    public static final FreezeWatchdog instance = new FreezeWatchdog();

    @Override
    public final void run() {
        Handler handler = WatchdogState.handler;

        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(1_000L);
                long elapsed = System.currentTimeMillis() - WatchdogState.lastAliveTime.get();
                SharedPreferences prefs = SafetyCushion.getInstance().getPrefs();
                boolean inFreeze = prefs.getBoolean("sc_freeze", false);
                // A stamp older than 8 s, e.g. 9,000 ms, counts as a freeze; the flag is written
                // only once, and only while the stage is enabled.
                if (elapsed > 8_000L) {
                    if (LaunchDefender.getInstance().getEnvironment().getStage().isEnabled() && !inFreeze) {
                        prefs.edit().putBoolean("sc_freeze", true).apply();
                        WatchdogState.log("find freeze");
                    }

                    continue;
                }

                if (inFreeze) {
                    prefs.edit().putBoolean("sc_freeze", false).apply();
                    WatchdogState.log("reset freeze");
                }

                continue;
            } catch (InterruptedException e) {
                // Re-sets the interrupt flag; the return that follows ends the thread.
                Thread.currentThread().interrupt();
            }

            return;
        }

    }

}
