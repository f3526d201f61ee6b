package com.meituan.retail.c.android.trade.shoppingcart.item;

/** An empty row that keeps a place in the cart's list. */
public class CartPlaceholderItem {
}
