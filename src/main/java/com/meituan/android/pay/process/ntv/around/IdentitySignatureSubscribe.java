/*
 * Rx source that asks the server for an identity-info signature of the given string. It emits the
 * response through the flow's shared callback under request code 22.
 */
package com.meituan.android.pay.process.ntv.around;

import com.meituan.android.pay.model.CFCAModel.CertStatusInfo;
import com.meituan.android.pay.model.CFCAModel.IdentifySignatureResult;
import com.meituan.android.pay.retrofit.PayRequestService;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;

import rx.Observable;
import rx.Subscriber;

public final class IdentitySignatureSubscribe implements Observable.OnSubscribe<IdentifySignatureResult> {

    public final CertAuthFlow controller;

    public final CertStatusInfo signModel;

    public final String identity;

    public IdentitySignatureSubscribe(
            final CertAuthFlow controller,
            final CertStatusInfo signModel,
            final String identity) {
        this.controller = controller;
        this.signModel = signModel;
        this.identity = identity;
    }

    @Override
    public final void call(Subscriber<? super IdentifySignatureResult> subscriber) {
        (controller.requestCallback = new CertAuthFlow.RequestCallback(signModel, null)).subscriber = subscriber;
        PayRetrofitExceptionHandler.getInstance().createService(PayRequestService.class, controller.requestCallback, 22).getidentityinfosignature(identity);
    }
}
