package com.meituan.retail.c.android.trade.order.preview;

import android.support.annotation.Nullable;

import com.meituan.retail.c.android.trade.bean.UserSelectCouponList;

/** The coupons the preview offers (couponData) for the coupon row. */
public class CouponInfo {
    @Nullable
    public final UserSelectCouponList couponData;

    public CouponInfo(@Nullable UserSelectCouponList couponData) {
        this.couponData = couponData;
    }

    /** The coupons' label (e.g. the best one's saving), empty when none is offered. */
    public String getCouponData() {
        return couponData == null || couponData.couponLabel == null ? "" : couponData.couponLabel;
    }
}
