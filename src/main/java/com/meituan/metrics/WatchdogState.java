/*
 * State shared between the main-thread heartbeat and the freeze-detector thread: HeartbeatTicker
 * writes lastAliveTime, FreezeWatchdog reads it, and handler targets the main looper.
 */
package com.meituan.metrics;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 卡顿看门狗的状态与启动
 */
public final class WatchdogState {
    public static boolean watchdogStarted = false;
    public static final AtomicLong lastAliveTime = new AtomicLong(System.currentTimeMillis());

    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void log(String s) {
        if (SafetyCushion.getInstance().isDebug()) {
            System.out.println("SafetyCushion Reporter: " + s);
        }

    }

    /**
     * Synchronized together with the started flag, so repeated calls start only one detector
     * thread and one heartbeat chain.
     */
    public static synchronized void startWatchdog() {
        if (watchdogStarted) {
            return;
        }
        watchdogStarted = true;
        log("start watchdog");

        Thread freezeDetectorThread = new Thread(FreezeWatchdog.instance, "WatchdogFreezeDetector");
        freezeDetectorThread.start();

        handler.postDelayed(HeartbeatTicker.instance, 1000L);
    }

}
