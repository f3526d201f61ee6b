package com.meituan.cronet.nqe;

import java.util.concurrent.Executor;

import org.chromium.meituan.net.meituan.MTRequestMetricsReportAdaptor;
import org.chromium.meituan.net.n;

public final class NqeEstimateListener extends n {
    public MTRequestMetricsReportAdaptor.b_2 listener;

    public NqeEstimateListener(Executor executor, MTRequestMetricsReportAdaptor.b_2 listener) {
        super(executor);
        this.listener = listener;
    }

    @Override
    public final void onEffectiveConnectionTypeChanged(int i, int i2) {
        // Only the second argument is forwarded, as the effective type.
        this.listener.nqeStatusUpdate(i2);
    }

    @Override
    public final void onRTTOrThroughputEstimatesComputed(int i, int i2, int i3, int i4) {
        // The first three values are forwarded as httpRtt, transportRtt and throughput; the fourth
        // is dropped.
        this.listener.nqeInfoUpdate(i, i2, i3);
    }

    /**
     * Individual RTT observations are ignored.
     */
    @Override
    public final void onRttObservation(int i, long l, int i2) {
    }
}
