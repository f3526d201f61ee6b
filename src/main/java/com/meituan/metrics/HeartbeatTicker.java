/*
 * Main-looper heartbeat: stamps lastAliveTime, then reposts itself every second, so a blocked main
 * thread stops the updates.
 */
package com.meituan.metrics;

/**
 * 心跳检测更新
 */
public final class HeartbeatTicker implements Runnable {
    public static final HeartbeatTicker instance = new HeartbeatTicker();

    @Override
    public final void run() {
        WatchdogState.lastAliveTime.set(System.currentTimeMillis());
        WatchdogState.handler.postDelayed(instance, 1_000L);
    }

}
