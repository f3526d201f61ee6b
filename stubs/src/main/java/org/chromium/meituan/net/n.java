package org.chromium.meituan.net;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

import java.util.concurrent.Executor;

/** Listener of the network quality estimates (Cronet's NetworkQualityListener). */
public abstract class n {
    private final Executor executor;

    public n(Executor executor) {
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }

    public abstract void onEffectiveConnectionTypeChanged(int type, int typeDetail);

    public abstract void onRTTOrThroughputEstimatesComputed(int httpRttMs, int transportRttMs, int throughputKbps, int extra);

    public abstract void onRttObservation(int rttMs, long whenMs, int source);
}
