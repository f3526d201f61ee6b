package com.meituan.retail.c.android.trade.shoppingcart.popular;

/** The title over the goods the cart recommends. */
public class CartPopularHeader {
}
