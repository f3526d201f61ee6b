package com.meituan.retail.android.launchtask.homeready.memorymonitor;

import com.meituan.robust.ChangeQuickRedirect;
import com.sankuai.android.jarvis.Jarvis;

import java.util.HashSet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Java heap's usage every 20 s and hands each reading to the main listener and to the
 * registered listeners (MemoryPollTask). The foreground state comes from ForegroundListener.
 */
public final class MemoryMonitor {
    public static ChangeQuickRedirect changeQuickRedirect;

    /** 1 while the app is in the foreground, else 0. */
    public static volatile int foreground = 1;
    public static volatile MemoryListener listener;
    public static final HashSet<MemoryListener> listeners = new HashSet<>();

    private static ScheduledExecutorService poller;

    private MemoryMonitor() {
    }

    /** Sets the main listener and starts the polling, once. */
    public static synchronized void initialize(MemoryListener memoryListener) {
        listener = memoryListener;
        if (poller == null) {
            poller = Jarvis.newSingleThreadScheduledExecutor("retail-memory-monitor");
            poller.scheduleAtFixedRate(MemoryPollTask.INSTANCE, 20, 20, TimeUnit.SECONDS);
        }
    }

    public static void onAppSwitch(boolean inForeground) {
        foreground = inForeground ? 1 : 0;
    }

    /** The share of the maximum Java heap in use now, from 0 to 1. */
    public static float getMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        return (float) used / runtime.maxMemory();
    }
}
