package com.meituan.retail.c.android.trade.model.shoppingcart;

/**
 * Data of the cart items answer. Nothing reads a field of it.
 */
public final class CartItemsResponse {
}
