package com.meituan.android.common.weaver.impl;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Hands the events the server receives to its listener (the rule queue) one at a time on its own
 * thread, each after the configured delay in milliseconds.
 */
public final class EventDispatcher {
    /** Takes each event in arrival order. */
    public interface Listener {
        void addEvent(@NonNull WeaverEvent event);
    }

    public final Listener listener;
    public final int delay;
    public final ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("weaver-dispatch");

    public EventDispatcher(@NonNull Listener listener, int delay) {
        this.listener = listener;
        this.delay = Math.max(0, delay);
    }

    public void dispatch(@NonNull final WeaverEvent event) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                listener.addEvent(event);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }
}
