/*
 * Holds one shared dispatcher that passes the megrez module's start, stop and message events to
 * its registered listeners. Each event method walks the listeners in the order they were added and
 * calls the matching callback on each.
 */
package com.meituan.android.common.locate.megrez;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the megrez module's start, stop and log messages to each listener added. */
public class MegrezEventDispatcher {
    private static final MegrezEventDispatcher INSTANCE = new MegrezEventDispatcher();
    /**
     * A copy-on-write list, so each dispatch loop walks a snapshot. A listener added or removed
     * during a callback does not disturb the loop in progress.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onSDKStart();

        void onSDKStop(String reason);

        void onReceiveMegrezMsg(String msg);
    }

    public static MegrezEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        // A null listener is ignored, and one already present is not added twice, so each listener
        // gets one call per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void onSDKStart() {
        for (Listener listener : listeners) {
            listener.onSDKStart();
        }
    }

    public void onSDKStop(String reason) {
        for (Listener listener : listeners) {
            listener.onSDKStop(reason);
        }
    }

    public void onReceiveMegrezMsg(String msg) {
        for (Listener listener : listeners) {
            listener.onReceiveMegrezMsg(msg);
        }
    }
}
