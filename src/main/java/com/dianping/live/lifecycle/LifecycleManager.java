package com.dianping.live.lifecycle;

import com.sankuai.meituan.Lifecycle.ForegroundListener;
import com.sankuai.meituan.Lifecycle.ForegroundMonitor;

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

    /** Hears the app's foreground monitor while it has listeners, and tells them. */
    public static final class Observer implements ForegroundListener {
        private final CopyOnWriteArrayList<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

        public void register(LifecycleListener listener) {
            if (listener != null && listeners.addIfAbsent(listener) && listeners.size() == 1) {
                ForegroundMonitor.getInstance().addListener(this);
            }
        }

        public void unregister(LifecycleListener listener) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                ForegroundMonitor.getInstance().removeListener(this);
            }
        }

        @Override
        public void onBackground() {
            for (LifecycleListener listener : listeners) {
                listener.onEnterBackground();
            }
        }

        @Override
        public void onForeground() {
            for (LifecycleListener listener : listeners) {
                listener.onEnterForeground();
            }
        }
    }
}
