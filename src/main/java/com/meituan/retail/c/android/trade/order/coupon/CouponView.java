/*
 * The coupon package page's display side, as driven by CouponPresenter.
 */
package com.meituan.retail.c.android.trade.order.coupon;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.model.coupon.UserCoupon;
import com.meituan.retail.c.android.trade.message.Message;

/**
 * What CouponPresenter shows on the coupon package page.
 */
public interface CouponView {

    void setLoading(boolean loading);

    void showCoupon(@NonNull UserCoupon coupon);

    void showToast(Message message);
}
