package com.meituan.retail.c.android.trade.model.shoppingcart;

/**
 * Body of the cart items request. The request names no field of its own.
 */
public final class CartItemsRequest {
}
