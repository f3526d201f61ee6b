/*
 * Stops the owner's pending timeout timer when a tick arrives. Only if that timer was still live
 * does it report a traffic change to the cellular probe manager.
 */
package com.dianping.nvnetwork.failover;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.shark.cellular.CellularProbeManager;

import rx.Subscription;
import rx.functions.Func1;

public final class TunnelTimeoutCanceller implements Func1 {
    public final TunnelRequestState owner;

    public TunnelTimeoutCanceller(TunnelRequestState owner) {
        this.owner = owner;
    }

    @Override
    public Object call(Object tick) {
        Subscription timer = this.owner.timer;
        // The unsubscribed check means a repeat call, or one after the timer already ended, skips
        // the probe notification.
        if (timer != null && !timer.isUnsubscribed()) {
            this.owner.timer.unsubscribe();
            CellularProbeManager.getInstance(NVGlobal.context()).onTrafficChanged(9999L);
        }
        // The result is always 0, whatever the tick.
        return 0;
    }
}
