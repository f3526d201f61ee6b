/*
 * Wraps one of several static calls and its two arguments as a Runnable, so it can be handed to an
 * executor and run later. The kind chosen at construction picks which call run() makes, and run()
 * casts the stored arguments to the types that call expects.
 */
package com.meituan.android.httpdns;

import android.content.Context;

import com.meituan.metrics.traffic.TrafficCenter;
import com.meituan.retail.c.android.network.networkMonitor.NetworkStateReporter;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;

public final class DeferredCall implements Runnable {
    public final int kind;
    public final Object secondArg;
    public final Object firstArg;

    /**
     * The arguments' runtime types must match what run() casts them to for the given kind, or
     * run() throws ClassCastException.
     */
    public DeferredCall(final Object firstArg, final Object secondArg, final int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    public DeferredCall(final Context context, final Runnable runnable) {
        // Kind 3 falls to the default branch of run(), which passes the context and then the
        // runnable, the reverse of their field order.
        this.kind = 3;
        this.secondArg = context;
        this.firstArg = runnable;
    }

    // kind selects which deferred call runs; any kind other than 0..2 runs the tunnel call
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NetworkStateReceiver.onNetworkChanged((NetworkStateReceiver) firstArg, (Context) secondArg);
                break;
            case 1:
                TrafficCenter.handleTraffic((TrafficCenter) firstArg, (String) secondArg);
                break;
            case 2:
                NetworkStateReporter.publishNetworkState((String) firstArg, (String) secondArg);
                break;
            default:
                NetTunnelConfig.initConfigs((Context) secondArg, (Runnable) firstArg);
                break;
        }
    }
}
