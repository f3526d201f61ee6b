/*
 * Gives order coupons their own type by extending UserCouponItem, adding only a Robust patch hook
 * field.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.meituan.retail.c.android.trade.bean.UserCouponItem;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 优惠券，复用UserCouponItem
 */
public class OrderCoupon extends UserCouponItem {
    public static ChangeQuickRedirect changeQuickRedirect;
}
