/*
 * On each subscription, this puts a new CertAuthFlow.RequestCallback on the shared flow, holding
 * the page tip and the subscriber. It then requests the transaction-info signature with request
 * code 24, using the flow's trace id, its pay token and the certificate info from the status.
 * Because the callback is stored on the flow, each subscription replaces the one set by the
 * previous subscription.
 */
package com.meituan.android.pay.process.ntv.around;

import com.meituan.android.pay.desk.component.view.PageTipView;
import com.meituan.android.pay.model.CFCAModel.CertStatusInfo;
import com.meituan.android.pay.retrofit.PayRequestService;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;

import rx.Observable;
import rx.Subscriber;

public final class TranInfoSignSubscriber implements Observable.OnSubscribe {

    @Override
    public final void call(Object obj) {
        CertAuthFlow certAuthFlow = this.helper;
        PageTipView pageTipView = this.signInfo;
        CertStatusInfo certStatusInfo = this.signModel;
        Subscriber subscriber = (Subscriber) obj;
        // The subscriber is attached before the request is created, so the callback can reach it
        // when results arrive.
        certAuthFlow.requestCallback = new CertAuthFlow.RequestCallback(null, pageTipView);
        certAuthFlow.requestCallback.subscriber = subscriber;
        PayRetrofitExceptionHandler.getInstance().create(PayRequestService.class, certAuthFlow.requestCallback, 24).gettraninfosignature(certAuthFlow.traceId, certAuthFlow.payToken, certStatusInfo.getCertInfo());
    }
    public final CertAuthFlow helper;
    public final PageTipView signInfo;
    public final CertStatusInfo signModel;

    public TranInfoSignSubscriber(CertAuthFlow certAuthFlow, PageTipView pageTipView, CertStatusInfo certStatusInfo) {
        this.helper = certAuthFlow;
        this.signInfo = pageTipView;
        this.signModel = certStatusInfo;
    }
}
