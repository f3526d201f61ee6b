/*
 * Rx subscriber for a booth-sign record request. It ignores the response body and only reports
 * that the request ended. Both completion and error call
 * CouponRequestCreator.onBoothSignRequestFinished with the creator and the request time captured
 * at construction, and an error is also logged as a warning with the throwable.
 */
package com.meituan.retail.elephant.launchtask.homeready.ui;

import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.common.android.utils.Logger2;

import rx.Subscriber;

public final class RecordBoothSignSubscriber extends Subscriber<BaseResponse> {

    public final CouponRequestCreator creator;
    public final long requestTime;

    public RecordBoothSignSubscriber(CouponRequestCreator creator, long requestTime) {
        this.creator = creator;
        this.requestTime = requestTime;
    }

    @Override
    public final void onCompleted() {
        CouponRequestCreator.onBoothSignRequestFinished(creator, requestTime);
    }

    @Override
    public final void onError(Throwable throwable) {
        CouponRequestCreator.onBoothSignRequestFinished(creator, requestTime);
        Logger2.logWarn("CouponRequestCreator", "请求 api/c/crm/user/userSign/recordBoothSign 错误：" + throwable);
    }

    @Override
    public final void onNext(BaseResponse baseResponse) {

    }
}
