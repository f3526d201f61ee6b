package com.meituan.retail.c.android.trade.shoppingcart.empty;

/** The row shown when the cart holds nothing. */
public class CartEmptyStateItem {
}
