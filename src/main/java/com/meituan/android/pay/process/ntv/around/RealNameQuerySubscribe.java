/*
 * Rx source at the head of runAuthFlow. It queries real-name info and emits the response through
 * the flow's shared callback under request code 21.
 */
package com.meituan.android.pay.process.ntv.around;

import com.meituan.android.pay.model.CFCAModel.RealNameInfo;
import com.meituan.android.pay.retrofit.PayRequestService;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;

import rx.Observable;
import rx.Subscriber;

public final class RealNameQuerySubscribe implements Observable.OnSubscribe<RealNameInfo> {

    public final CertAuthFlow controller;

    public final String identity;

    public RealNameQuerySubscribe(final CertAuthFlow controller,
            final String identity) {
        this.controller = controller;
        this.identity = identity;
    }

    @Override
    public final void call(Subscriber<? super RealNameInfo> subscriber) {
        (controller.requestCallback = new CertAuthFlow.RequestCallback(null, null)).subscriber = subscriber;
        PayRetrofitExceptionHandler.getInstance().createService(PayRequestService.class, controller.requestCallback, 21).queryRealNameInfo(identity);
    }
}
