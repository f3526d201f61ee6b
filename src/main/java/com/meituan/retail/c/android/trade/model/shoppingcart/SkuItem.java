package com.meituan.retail.c.android.trade.model.shoppingcart;

import java.io.Serializable;

/**
 * One goods entry of a coupon in the cart's coupon list (CouponListItemData's "skuList").
 */
public class SkuItem implements Serializable {
}
