/*
 * Runs when the tunnel timer fires. It builds an error response with status -172, stores it on the
 * owner, sets timedOut and records metrics for the request. It then calls notifyResult with the
 * owner's callback. The owner's response and timedOut fields are set before notifyResult is
 * called.
 */
package com.dianping.nvnetwork.failover;

import com.dianping.nvnetwork.MetricsRegistry;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.sankuai.meituan.common.net.request.RequestDelegate;

import rx.functions.Func1;

public final class TunnelTimeoutHandler implements Func1 {
    public final TunnelRequestState owner;

    public TunnelTimeoutHandler(TunnelRequestState owner) {
        this.owner = owner;
    }

    @Override
    public Object call(Object tick) {
        Response.Builder builder = new Response.Builder();
        builder.setStatusCode(-172);
        builder.setError("cip tunnel timeout.");
        owner.response = builder.build();
        owner.timedOut = true;
        Request request = owner.request;
        // A null request skips all metrics, but the callback is still notified below.
        if (request != null) {
            MetricsRegistry.getOrCreateStats(request.reqId()).markError();
            // Stage start times and statuses are copied into the stats only when compression is
            // enabled. The error mark above is recorded either way.
            if (RequestDelegate.isCompressionEnabled()) {
                MetricsRegistry.RequestMetrics stats = MetricsRegistry.getOrCreateStats(owner.request.reqId());
                stats.setRequestEnd(System.currentTimeMillis());
                stats.setCellularStartTime(owner.cellularStartTime);
                stats.setHttpStartTime(owner.httpStartTime);
                stats.setTcpStartTime(owner.tcpStartTime);
                stats.setCellularStatus(owner.cellularStatus);
                stats.setHttpStatus(owner.httpStatus);
                stats.setTcpStatus(owner.tcpStatus);
            }
        }
        owner.notifyResult(owner.callback, null);
        return 0;
    }
}
