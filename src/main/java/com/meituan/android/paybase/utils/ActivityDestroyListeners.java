/*
 * Calls registered listeners when a given activity is destroyed. addDestroyListener registers one
 * shared lifecycle callback on the application on first use, then files each listener under its
 * activity. onActivityDestroyed runs that activity's listeners in the order they were added and
 * then drops its entry.
 */
package com.meituan.android.paybase.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.paybase.config.PayBaseConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public final class ActivityDestroyListeners {

    /**
     * Guards the one-time lifecycle registration in addDestroyListener.
     */
    public static boolean initialized;

    public interface DestroyListener {
        void onDestroy();
    }

    public static final class DestroyCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Weak keys let an activity be collected even if its entry is never removed. The listener
         * lists themselves are held strongly.
         */
        public final WeakHashMap<Activity, List<DestroyListener>> listenersByActivity = new WeakHashMap<>();

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            final List<DestroyListener> listeners = listenersByActivity.get(activity);
            if (listeners == null) {
                return;
            }
            for (final DestroyListener listener : listeners) {
                listener.onDestroy();
            }
            // The entry is dropped after notifying, so this activity's listeners are not kept once
            // they have run.
            listenersByActivity.remove(activity);
        }

        public static final class InstanceHolder {
            public static final ActivityDestroyListeners.DestroyCallbacks INSTANCE = new ActivityDestroyListeners.DestroyCallbacks();
        }
    }

    public static void addDestroyListener(final Activity activity, final DestroyListener listener) {
        if (!initialized) {
            initialized = true;
            // The cast assumes the configured application context is an Application instance.
            final Application app = (Application) PayBaseConfig.getConfig().getApplicationContext();
            final ActivityDestroyListeners.DestroyCallbacks inst = DestroyCallbacks.InstanceHolder.INSTANCE;
            // Unregistering first means the shared callback is never registered twice with the
            // application.
            app.unregisterActivityLifecycleCallbacks(inst);
            app.registerActivityLifecycleCallbacks(inst);
        }
        final DestroyCallbacks inst = DestroyCallbacks.InstanceHolder.INSTANCE;
        // A null activity or listener is ignored silently, though the callback is still registered
        // above.
        if (null != activity && listener != null) {
            List<DestroyListener> listeners = inst.listenersByActivity.get(activity);
            if (listeners == null) {
                listeners = new ArrayList<>();
                inst.listenersByActivity.put(activity, listeners);
            }
            // Equal listeners are kept once per activity, because duplicates are detected with
            // equals.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }
}
