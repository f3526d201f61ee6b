package com.meituan.snare;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners of every uncaught exception of the process, then hands it on to the handler
 * that was installed before (the crash reporter), so crashes are still reported and the process
 * ends as before.
 */
public final class CrashMonitor implements Thread.UncaughtExceptionHandler {

    private static final CrashMonitor INSTANCE = new CrashMonitor();

    public final CopyOnWriteArrayList<CrashListener> listeners = new CopyOnWriteArrayList<>();
    public Thread.UncaughtExceptionHandler previousHandler;
    public boolean installed;

    public static CrashMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addCrashListener(CrashListener listener) {
        if (listener == null) {
            return;
        }
        listeners.addIfAbsent(listener);
        if (!installed) {
            installed = true;
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        boolean background = !PageTraceHelper.getInstance().isForeground();
        for (CrashListener listener : listeners) {
            try {
                listener.onCrash(String.valueOf(throwable), background);
            } catch (Throwable ignored) {
            }
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
