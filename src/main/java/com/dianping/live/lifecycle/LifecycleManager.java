package com.dianping.live.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live module's app lifecycle: listeners registered on the observer are told when the app
 * goes to the background and comes back. Background work that rests on it runs only while it is
 * enabled.
 */
public final class LifecycleManager {
    public static volatile boolean enabled = true;
    public static final Observer observer = new Observer();

    private LifecycleManager() {
    }

    public interface LifecycleListener {
        void onEnterBackground();

        void onEnterForeground();
    }

    public static final class Observer {
        private final CopyOnWriteArrayList<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

        public void register(LifecycleListener listener) {
            if (listener != null) {
                listeners.addIfAbsent(listener);
            }
        }

        public void unregister(LifecycleListener listener) {
            listeners.remove(listener);
        }
    }
}
