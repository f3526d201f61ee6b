/*
 * Rx mapping function that ignores its input and returns whatever the given connection's
 * counter.get() yields at the time of each call.
 */
package com.dianping.nvnetwork.tunnel2;

import rx.functions.Func1;

public final class TunnelCounterFunc implements Func1 {
    public final TunnelConnection connection;

    @Override
    public final Object call(Object obj) {
        return this.connection.counter.get();
    }

    public TunnelCounterFunc(TunnelConnection tunnelConnection) {
        this.connection = tunnelConnection;
    }
}
