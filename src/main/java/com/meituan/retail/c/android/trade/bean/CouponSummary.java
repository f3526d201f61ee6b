package com.meituan.retail.c.android.trade.bean;

import com.meituan.retail.c.android.category.model.CouponGoods;

/**
 * The coupon at the top of the coupon add-on page (how much it takes off, from what amount, until
 * when), under the name the trade page gives it.
 */
public class CouponSummary extends CouponGoods {
}
