/*
 * Detects main-thread freezes with a heartbeat: tickRunnable records the time on the main looper
 * every second, and a watchdog thread wakes every two seconds to compare that time with the clock.
 * When the gap exceeds freezeThresholdMillis but stays under 30 seconds, the watchdog writes a
 * freeze flag, the debug log and, if enabled, a main-thread stack trace into the stage's
 * SharedPreferences. start and stop act once each, and all state is static and shared between the
 * main thread and the watchdog.
 */
package com.meituan.metrics;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

public final class FreezeMonitor {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both flags are only ever set to true, so start and stop each take effect once per process.
     */
    public static volatile boolean started = false;
    public static volatile boolean stopped = false;
    public static final AtomicLong lastTick = new AtomicLong(0);
    /**
     * Replaced in start by the stored threshold, or the device threshold plus one second, and
     * never set below 5000 ms. Example: a device threshold of 3000 gives max(4000, 5000) = 5000.
     */
    public static long freezeThresholdMillis = 5000;

    public static void start() {
        try {
            if (!started) {
                started = true;
                Objects.requireNonNull(LaunchDefender.getInstance());
                freezeThresholdMillis = Math.max(((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).getPrefs()
                        .getLong("freeze_threshold_millis", LaunchDefender.getInstance().getEnvironment().getMonitorConfig().getDeviceThreshold() + 1000L), 5000L);
                // The watchdog starts before lastTick and startTime are set, but its first
                // comparison comes only after its two-second sleep.
                watchdogThread.start();
                startTime = SystemClock.elapsedRealtime();
                lastTick.set(startTime);
                // The first heartbeat fires after one second; until then lastTick holds the start
                // time.
                mainHandler.postDelayed(tickRunnable, 1000);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        try {
            if (!stopped) {
                stopped = true;
                // Only the heartbeat is removed; the watchdog sees stopped at its next loop and
                // exits.
                mainHandler.removeCallbacks(tickRunnable);
            }
        } catch (Throwable ignored) {
        }
    }


    public static boolean exceptionLogged = false;
    public static boolean sampleLogged = false;
    /**
     * tickCount and startTime are updated only by the watchdog after start, so each round is
     * measured from the most recent reset.
     */
    public static int tickCount = 0;
    public static long startTime = 0;
    public static final StringBuilder freezeDebugLog = new StringBuilder();

    public static final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (stopped) {
                    return;
                }
                lastTick.set(SystemClock.elapsedRealtime());
                // Rescheduling from inside the runnable keeps the heartbeat going; a blocked main
                // looper delays this post and lets lastTick age.
                mainHandler.postDelayed(tickRunnable, 1000);
            } catch (Throwable e) {
            }
        }
    };

    public static final Thread watchdogThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (!stopped) {
                try {
                    long now = SystemClock.elapsedRealtime();
                    Thread.sleep(2000);
                    long after = SystemClock.elapsedRealtime();
                    long elapsed = after - now;

                    // skip rounds where the sleep drifted or the watchdog fell behind its schedule
                    if (elapsed < 1500 || elapsed > 2500
                            || after - startTime > (++tickCount) * 2000L + 1000L) {
                        // After n rounds since startTime the watchdog may be at most n*2000+1000
                        // ms past it; with n = 3, after - startTime must stay at or below 7000,
                        // otherwise counting restarts from now.
                        startTime = after;
                        tickCount = 0;
                        continue;
                    }

                    // Gaps of 30 seconds or more are not recorded; with the 5000 ms floor, a 6000
                    // ms gap is.
                    if (after - lastTick.get() > freezeThresholdMillis
                            && after - lastTick.get() < 30000) {
                        SharedPreferences prefs = ((LaunchDefendStage) LaunchDefender.getInstance()
                                .getEnvironment().getStage()).getPrefs();
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("freeze_debug", freezeDebugLog.toString());

                        boolean enableTrace = prefs.getInt("enable_trace", 0) == 1;

                        // With tracing on, the first freeze stores a stack in exception_str and
                        // the second in sample_trace; later freezes store no stack, though
                        // is_freeze and freeze_debug are written each time.
                        if (enableTrace && !exceptionLogged) {
                            editor.putString("exception_str", MetricsUtils.getMainThreadStackTrace());
                            exceptionLogged = true;
                        } else if (enableTrace && !sampleLogged) {
                            editor.putString("sample_trace", MetricsUtils.getMainThreadStackTrace());
                            sampleLogged = true;
                        }

                        editor.putInt("is_freeze", 1);
                        // commit writes synchronously on the watchdog thread, so the record is
                        // stored before the next round begins.
                        editor.commit();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    });
}
