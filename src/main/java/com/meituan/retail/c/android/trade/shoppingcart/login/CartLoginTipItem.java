package com.meituan.retail.c.android.trade.shoppingcart.login;

/** The row that asks a signed-out person to sign in to see their cart. */
public class CartLoginTipItem {
}
