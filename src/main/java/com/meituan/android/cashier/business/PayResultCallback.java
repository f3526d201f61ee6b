/*
 * Receives quickbank payment outcomes from MTPayHandler: cancel, success with an optional
 * promotion, failure, pending, or a promotion update.
 */
package com.meituan.android.cashier.business;

import com.meituan.android.paycommon.lib.coupon.model.Promotion;

public interface PayResultCallback {
    void onPayCancelled();

    void onPaySuccess(Promotion promotion);

    void onPayFailed();

    void onPayFailedWithMessage(String errorMsg);

    void onPayPending();

    void updatePromotion(Promotion promotion);
}
