package com.meituan.retail.c.android.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The retail pages' event bus: subscribers (otto's @Subscribe) hear each posted event on the main thread. */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private final Bus bus = new Bus(ThreadEnforcer.MAIN, "retail");
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    /** Posts at once on the main thread, from another thread through the main looper. */
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            mainHandler.post(() -> bus.post(event));
        }
    }
}
