/*
 * Forwards a request's error to its subscriber and then finishes the owning subscription. With
 * compression enabled, it first copies the network and tunnel-use types from the request's metrics
 * record onto the owner, creating the record if it is absent.
 */
package com.dianping.nvnetwork;

import com.sankuai.meituan.common.net.request.RequestDelegate;

import rx.Subscriber;
import rx.functions.Action1;

public final class ErrorAction implements Action1 {

    public final RequestOnSubscribe owner;
    public final Subscriber subscriber;

    @Override
    public final void call(Object obj) {
        RequestOnSubscribe onSubscribe = owner;
        Subscriber subscriber1 = subscriber;
        Throwable th = (Throwable) obj;
        if (RequestDelegate.isCompressionEnabled()) {
            MetricsRegistry.RequestMetrics metrics = MetricsRegistry.getOrCreateStats(onSubscribe.request.reqId());
            onSubscribe.networkType = metrics.getNetworkType();
            onSubscribe.tunnelUseType = metrics.getTunnelUseType();
        }
        // The error is skipped for an unsubscribed subscriber or an interrupted thread, but
        // finish() below still runs.
        if (!subscriber1.isUnsubscribed() && !Thread.currentThread().isInterrupted()) {
            subscriber1.onError(th);
        }
        onSubscribe.finish();
    }

    public ErrorAction(RequestOnSubscribe owner, Subscriber subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }
}
