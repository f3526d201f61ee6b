package com.meituan.retail.c.android.trade.shoppingcart.item;

/** The closing strip after a group of the cart. */
public class CartFooterItem {
}
