package com.sankuai.meituan.arbiter.hook;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners registered here of each activity start that goes through the arbiter's
 * hook, before the start is handed on along the chain.
 */
public final class StartActivityRecord {
    public interface Listener {
        void onStartActivity(Intent intent);
    }

    public static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static void registerListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    static void record(Intent intent) {
        for (Listener listener : listeners) {
            // A failing listener does not stop the start.
            try {
                listener.onStartActivity(intent);
            } catch (Throwable t) {
                ArbiterHook.reportError("start_listener", t);
            }
        }
    }
}
