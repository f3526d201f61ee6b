/*
 * Process-wide singleton holding the latest NQE readings plus a single-thread scheduler for
 * estimate callbacks. Each field is read and written under the NqeStateHolder class lock, the same
 * lock getInstance uses. Until the first update arrives, the getters return -1 for the RTTs and
 * throughput and 0 for effectiveType.
 */
package com.meituan.cronet.nqe;

import J.N;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;

import org.chromium.meituan.net.meituan.MTRequestMetricsReportAdaptor;

public final class NqeStateHolder {
    public static volatile NqeStateHolder instance = null;
    /**
     * Executor passed to every listener built by createListener, so those callbacks run on this
     * one thread.
     */
    public final ScheduledExecutorService scheduler = Jarvis.newSingleThreadScheduledExecutor("cronet\u2014nqe-thread");
    public int effectiveType = 0;
    public int httpRtt = -1;
    public int transportRtt = -1;
    public int throughputKbps = -1;

    public final int getEffectiveType() {
        synchronized (NqeStateHolder.class) {
            return this.effectiveType;
        }
    }

    public final int getHttpRtt() {
        synchronized (NqeStateHolder.class) {
            return this.httpRtt;
        }
    }

    public final int getTransportRtt() {
        synchronized (NqeStateHolder.class) {
            return this.transportRtt;
        }
    }

    public final int getThroughputKbps() {
        synchronized (NqeStateHolder.class) {
            return this.throughputKbps;
        }
    }

    public final NqeEstimateListener createListener() {
        // A listener built here does not write this holder's fields, because its NqeInfoListener
        // has stateRecording false.
        return new NqeEstimateListener(this.scheduler, new NqeInfoListener(this, false));
    }

    public final void registerAdaptor(){
        // Only this path builds a listener that stores readings in this holder; it is assigned to
        // the adaptor's static field b after the native call.
        NqeInfoListener listener = new NqeInfoListener(this, true);
        N.MMR4B28u();
        MTRequestMetricsReportAdaptor.b = listener;
    }

    /**
     * The volatile field plus a second null check under the lock ensure that only one instance is
     * ever created.
     */
    public static NqeStateHolder getInstance() {
        //加入双重校验锁
        if (instance == null) {
            synchronized (NqeStateHolder.class) {
                if (instance == null) {
                    instance = new NqeStateHolder();
                }
            }
        }
        return instance;
    }


}
