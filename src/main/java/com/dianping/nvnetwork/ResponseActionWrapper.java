/*
 * Dispatches by the type code given at construction. Type 0 handles a network response for a
 * request subscription, and any other code forwards a geo-detail result to
 * OnlineLocationProcessor. For type 0, the owner's first response is recorded, and the network and
 * tunnel-use types are copied from the metrics when compression is enabled. Then, if the
 * subscriber is still live, the response is processed, emitted and completed. The owner is
 * finished either way.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.report.SharkReportUtils;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.android.poi.processor.OnlineLocationProcessor;
import com.sankuai.meituan.common.net.request.RequestDelegate;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Action1 that dispatches to one of several callbacks by type.
 */
@SuppressWarnings("unchecked")
public final class ResponseActionWrapper implements Action1 {

    @Override
    public final void call(Object object) {
        switch (type2) {
            case 0:
                RequestOnSubscribe onSubscribe = (RequestOnSubscribe) first;
                Subscriber subscriber = (Subscriber) second;
                Response response = (Response) object;
                // Only the first response is kept; CacheResponseAction later reads this stored one
                // to decide whether to post cache messages.
                if (onSubscribe.response == null) {
                    onSubscribe.response = response;
                }

                if (RequestDelegate.isCompressionEnabled()) {
                    MetricsRegistry.RequestMetrics metrics = MetricsRegistry.getOrCreateStats(onSubscribe.request.reqId());
                    onSubscribe.networkType = metrics.getNetworkType();
                    onSubscribe.tunnelUseType = metrics.getTunnelUseType();
                }

                if (!subscriber.isUnsubscribed() && !Thread.currentThread().isInterrupted()) {
                    SharkReportUtils.warmUpController();
                    // A failure in handleResponse is printed and swallowed, so onNext and
                    // onCompleted still run.
                    try {
                        onSubscribe.handleResponse(response);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                }

                onSubscribe.finish();
                break;
            default:
                OnlineLocationProcessor.onGeoDetailSuccess((OnlineLocationProcessor) first, (MtLocation) second, (BaseResponse) object);
                break;
        }
    }

    public final int type2;
    public final Object first;
    public final Object second;

    public ResponseActionWrapper(Object firstValue, Object secondValue, int i) {
        type2 = i;
        first = firstValue;
        second = secondValue;
    }
}
