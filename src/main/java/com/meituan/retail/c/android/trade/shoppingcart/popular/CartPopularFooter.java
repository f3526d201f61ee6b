package com.meituan.retail.c.android.trade.shoppingcart.popular;

/** The closing row under the goods the cart recommends. */
public class CartPopularFooter {
}
