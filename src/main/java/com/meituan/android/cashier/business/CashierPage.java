package com.meituan.android.cashier.business;

import com.meituan.android.paycommon.lib.coupon.model.Promotion;

/**
 * Where a direct pay goes on: to the channel of payType with its pay url and the promotion it
 * earned, or to the end of an order that is already paid.
 */
public interface CashierPage {
    void routeTo(String payType, String url, Promotion promotion);

    void onAlreadyPaid();
}
