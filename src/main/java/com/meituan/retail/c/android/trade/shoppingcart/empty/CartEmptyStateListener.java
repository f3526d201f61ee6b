package com.meituan.retail.c.android.trade.shoppingcart.empty;

/** The cart page as its empty row tells it. */
public interface CartEmptyStateListener {
    /** The cart shows empty because no one is signed in: the person asked to sign in. */
    void onLoginFailed();
}
