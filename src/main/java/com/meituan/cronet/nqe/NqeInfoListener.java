/*
 * Receives NQE updates and always forwards them to CronetNetMonitor together with the
 * stateRecording flag. When that flag is set, it first copies the values into the shared
 * NqeStateHolder. NqeStateHolder creates this listener with the flag off for createListener and
 * with it on for registerAdaptor.
 */
package com.meituan.cronet.nqe;

import com.dianping.nvnetwork.shark.monitor.cronet.CronetNetMonitor;

import org.chromium.meituan.net.meituan.MTRequestMetricsReportAdaptor;

public final class NqeInfoListener implements MTRequestMetricsReportAdaptor.b_2 {
    public final NqeStateHolder stateHolder;
    public final boolean stateRecording;

    @Override
    public final void nqeInfoUpdate(int httpRtt, int transportRtt, int throughputKbps) {
        // Update state
        if (this.stateRecording) {
            // Writes take the same class lock the holder's getters use, so a reader never sees a
            // half-applied set of RTT and throughput values.
            synchronized (NqeStateHolder.class) {
                this.stateHolder.throughputKbps = throughputKbps;
                this.stateHolder.httpRtt = httpRtt;
                this.stateHolder.transportRtt = transportRtt;
            }
        }
        // Forwarded whether or not the state was stored; the flag tells the monitor which path
        // produced the update.
        CronetNetMonitor.getInstance().updateTransportRtt(httpRtt, transportRtt, throughputKbps, this.stateRecording);

    }

    @Override
    public final void nqeStatusUpdate(int effectiveType) {
        // Update state
        if (this.stateRecording) {
            synchronized (NqeStateHolder.class) {
                this.stateHolder.effectiveType = effectiveType;
            }
        }
        CronetNetMonitor.getInstance().updateNetStatus(effectiveType, System.currentTimeMillis(), this.stateRecording);
    }

    /**
     * stateRecording is fixed at construction, so a listener either always writes the holder or
     * never does.
     */
    public NqeInfoListener(NqeStateHolder nqeStateHolder, boolean stateRecording) {
        this.stateHolder = nqeStateHolder;
        this.stateRecording = stateRecording;
    }
}
