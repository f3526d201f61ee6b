/*
 * Adapts estimate callbacks to a report listener, forwarding the detailed connection type and the
 * RTT and throughput estimates. RTT observations and the last argument of the estimate callback
 * are dropped.
 */
package com.meituan.cronet.nqe;

import java.util.concurrent.Executor;

import org.chromium.meituan.net.meituan.MTRequestMetricsReportAdaptor;
import org.chromium.meituan.net.n;

public final class NqeEstimateListener extends n {
    public MTRequestMetricsReportAdaptor.b_2 listener;

    public NqeEstimateListener(Executor executor, MTRequestMetricsReportAdaptor.b_2 listener) {
        // The executor goes to the superclass, and the forwarding listener is kept for the
        // callbacks below.
        super(executor);
        this.listener = listener;
    }

    @Override
    public final void onEffectiveConnectionTypeChanged(int type, int typeDetail) {
        // Only typeDetail is forwarded; the coarser type argument is ignored.
        this.listener.nqeStatusUpdate(typeDetail);
    }

    @Override
    public final void onRTTOrThroughputEstimatesComputed(int httpRttMs, int transportRttMs, int throughputKbps, int extra) {
        this.listener.nqeInfoUpdate(httpRttMs, transportRttMs, throughputKbps);
    }

    @Override
    public final void onRttObservation(int rttMs, long whenMs, int source) {
    }
}
