package com.meituan.retail.c.android.trade.model.shoppingcart;

import java.io.Serializable;

/** The present the cart has earned, or how much more it needs for it: the bar's text. */
public class CartPresentInfo implements Serializable {
    public String text;
}
