/*
 * Rx subscriber for a coupon take request that only logs. Completion is logged at debug level as
 * success, an error is logged as a warning with the throwable, and each response passed to onNext
 * is ignored.
 */
package com.meituan.retail.elephant.launchtask.homeready.ui;

import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.common.android.utils.Logger2;

import rx.Subscriber;

public final class TakeCouponSubscriber extends Subscriber<BaseResponse> {

    @Override
    public final void onCompleted() {
        Logger2.logDebug("CouponRequestCreator", "请求 coupon/activity/v4/take 成功");
    }

    @Override
    public final void onError(Throwable throwable) {
        Logger2.logWarn("CouponRequestCreator", "请求 coupon/activity/v4/take 错误：" + throwable);
    }

    @Override
    public final void onNext(BaseResponse response) {

    }
}
