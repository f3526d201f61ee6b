package com.meituan.retail.c.android.trade.shoppingcart.item;

/** The gap after the cart's last row. */
public class CartDividerItem {
}
