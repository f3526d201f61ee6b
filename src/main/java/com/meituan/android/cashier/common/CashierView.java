/*
 * Callbacks a cashier uses to drive its host screen: promotions, toasts and loading.
 */
package com.meituan.android.cashier.common;

import com.meituan.android.paycommon.lib.coupon.model.Promotion;

public interface CashierView {

    void applyPromotion(Promotion promotion);

    void showToast(String content);

    void hideLoading();
}
