package com.meituan.retail.c.android.trade.shoppingcart.login;

/** The cart page as its sign-in rows tell it. */
public interface CartLoginTipListener {
    /** The person asked to sign in from the cart's tip. */
    void onLoginRequired();

    /** The person asked for the sign-in settings before checkout. */
    void onCheckoutLoginClick();
}
