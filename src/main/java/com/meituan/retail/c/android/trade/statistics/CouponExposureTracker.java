package com.meituan.retail.c.android.trade.statistics;

import com.meituan.retail.c.android.report.ReportUtils;
import com.meituan.retail.c.android.trade.model.shoppingcart.CouponListItemData;

import com.meituan.retail.c.android.trade.model.shoppingcart.ShoppingCartCouponData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports the coupons the cart's coupon sheet has shown, one event for each.
 */
public final class CouponExposureTracker {

    private CouponExposureTracker() {
    }

    public static void track(List<CouponListItemData> coupons) {
        for (CouponListItemData coupon : coupons) {
            Map<String, Object> values = new HashMap<>();
            values.put("coupon_id", coupon.couponCode);
            values.put("valid", coupon.valid ? 1 : 0);
            ReportUtils.report("b_coupon_list_coupon_view", values);
        }
    }

    /** Reports the cart's coupon row as shown, with the number of the cart's coupons. */
    public static void report(ShoppingCartCouponData coupons) {
        Map<String, Object> values = new HashMap<>();
        values.put("count", coupons.getTotal());
        ReportUtils.report("b_cart_coupon_view", values);
    }
}
