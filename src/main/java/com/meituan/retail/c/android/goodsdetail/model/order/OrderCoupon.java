/*
 * UserCouponItem subtype that adds no fields or methods of its own.
 */
package com.meituan.retail.c.android.goodsdetail.model.order;

import com.meituan.robust.ChangeQuickRedirect;

public class OrderCoupon extends UserCouponItem {
    public static ChangeQuickRedirect changeQuickRedirect;
}
