/*
 * Routes MetricSet events to one registered StatusCallback, delivering each asynchronously on the
 * background scheduler; events dispatched before register are dropped.
 */
package com.meituan.retail.android.monitor;

import androidx.annotation.NonNull;

import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.android.monitor.beans.MetricSet;

public final class EventHub {
    public static EventHub instance;
    public StatusCallback callback;

    public EventHub(StatusCallback o) {
        this.callback = o;
    }

    /**
     * First registration wins; later calls leave the original callback in place.
     */
    public static synchronized void register(@NonNull StatusCallback callback) {
        if (null == instance) {
            instance = new EventHub(callback);
        }
    }

    public static synchronized void dispatchEvent(final MetricSet event) {
        if (null == instance) return;

        // The callback is read under the class lock, so the queued task uses the one current at
        // dispatch time.
        final StatusCallback callback = instance.callback;
        // The callback gets the event on the background scheduler.
        Schedulers2.getBackgroundScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                callback.dispatch(event);
            }
        }, 0);
    }

    public interface StatusCallback {
        void dispatch(@NonNull MetricSet metricSet);
    }
}
