/*
 * Lazily starts one background HandlerThread named "daemon" and hands out its Looper. sCanStart
 * blocks any second start, and sThread is set only after the thread has started.
 */
package com.dianping.nvnetwork.util;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class DaemonLooper {

    public static AtomicReference<HandlerThread> sThread = new AtomicReference<>();
    public static AtomicBoolean sCanStart = new AtomicBoolean(true);

    public static Looper getLooper() {
        if (sThread.get() == null) {
            startThread();
        }
        HandlerThread handlerThread2 = sThread.get();
        if (handlerThread2 == null) {
            // If no thread could be set, callers get the main looper instead.
            return Looper.getMainLooper();
        }
        // HandlerThread.getLooper waits until the thread has prepared its looper, so this may
        // block briefly just after startup.
        return handlerThread2.getLooper();
    }

    public static synchronized void startThread() {
        if (sThread.get() == null) {
            HandlerThread handlerThread = new HandlerThread("daemon");
            // the thread is only ever started once
            if (sCanStart.get()) {
                sCanStart.set(false);
                handlerThread.start();
                sThread.set(handlerThread);
            }
        }
    }
}
