/*
 * Composite EventInterceptor that forwards each start and end event to every interceptor in its
 * list, in list order, skipping null entries and ignoring null events.
 */
package com.meituan.metrics;

import com.meituan.metrics.interceptor.EventInterceptor;
import com.meituan.metrics.model.MetricsEvent;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class InterceptorGroup implements EventInterceptor {
    public final CopyOnWriteArrayList<EventInterceptor> listeners = new CopyOnWriteArrayList<>();

    public InterceptorGroup() {
    }

    @Override
    public final void dispatchStart(MetricsEvent metricsEvent) {
        if (!(this.listeners == null || metricsEvent == null)) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so interceptors added or removed
            // during dispatch only affect later events.
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                EventInterceptor eventInterceptor = (EventInterceptor) it.next();
                if (eventInterceptor != null) {
                    eventInterceptor.dispatchStart(metricsEvent);
                }
            }
        }
    }

    @Override
    public final void dispatchEnd(MetricsEvent metricsEvent) {
        // Same snapshot and null rules as dispatchStart, so interceptors see end events in the
        // same order as start events.
        if (!(this.listeners == null || metricsEvent == null)) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                EventInterceptor eventInterceptor = (EventInterceptor) it.next();
                if (eventInterceptor != null) {
                    eventInterceptor.dispatchEnd(metricsEvent);
                }
            }
        }
    }
}
