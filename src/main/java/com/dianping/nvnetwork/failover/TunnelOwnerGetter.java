/*
 * Maps any error to the owning TunnelRequestState's fallback value as read at call time, ignoring
 * the throwable itself.
 */
package com.dianping.nvnetwork.failover;

import rx.functions.Func1;

public final class TunnelOwnerGetter implements Func1 {
    public final TunnelRequestState owner;

    public TunnelOwnerGetter(TunnelRequestState owner) {
        this.owner = owner;
    }

    @Override
    public Object call(Object throwable) {
        return owner.fallback;
    }
}
