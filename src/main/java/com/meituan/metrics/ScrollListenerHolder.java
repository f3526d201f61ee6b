/*
 * Keeps weak references to an Activity and an optional separate listener, so holding this object
 * never keeps either alive.
 */
package com.meituan.metrics;

import android.app.Activity;

import com.meituan.metrics.sampler.fps.ScrollFpsEventListener;

import java.lang.ref.WeakReference;

public final class ScrollListenerHolder {
    public WeakReference<Object> listenerRef;
    public WeakReference<Activity> activityRef;

    public ScrollListenerHolder(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * The activity wins when it implements ScrollFpsEventListener. Otherwise the set listener is
     * returned only if it still exists and implements it; else null.
     */
    public final Object getListener() {
        Activity act = activityRef.get();
        if (act != null && ScrollFpsEventListener.class.isAssignableFrom(act.getClass())) {
            return act;
        } else {
            Object listener = listenerRef != null ? listenerRef.get() : null;
            return listener != null && ScrollFpsEventListener.class.isAssignableFrom(
                    listener.getClass()) ? listener : null;
        }
    }

    public final void setListener(Object listener) {
        listenerRef = new WeakReference<>(listener);
    }
}
