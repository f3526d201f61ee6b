package com.meituan.retail.c.android.trade.model.shoppingcart;

/**
 * The row that ends the cart's coupon list once every coupon is shown.
 */
public class EmptyItemData {
}
