package com.meituan.retail.c.android.trade.ui.blg.cart.divider;

/** The gap after each entry of the self-checkout cart. */
public class CartDivider {
}
