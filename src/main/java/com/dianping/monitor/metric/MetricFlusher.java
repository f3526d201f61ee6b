/*
 * Process-wide registry that holds samplers through weak references and flushes them on demand;
 * addListener and flushAll lock the same instance, so a registration never overlaps an iteration.
 */
package com.dianping.monitor.metric;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class MetricFlusher {

    public static MetricFlusher INSTANCE = new MetricFlusher();

    public final ArrayList listeners = new ArrayList();

    public static MetricFlusher getInstance() {
        return INSTANCE;
    }

    public final void addListener(MetricSampler sampler) {
        synchronized (this) {
            listeners.add(new WeakReference(sampler));
        }
    }

    public final void flushAll() {
        synchronized (this) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                // A sampler that has been garbage-collected yields null and is skipped; its
                // reference stays in the list.
                MetricSampler sampler = (MetricSampler) ((WeakReference) iterator.next()).get();
                if (sampler == null) {
                    continue;
                }
                sampler.flush();
            }
        }
    }
}
