package com.meituan.retail.c.android.spi.trade.shoppingcart;

/** Told when a cart event (a load or an operation on the cart) starts and when it has completed. */
public interface CartEventStatusListener {

    void onEventStatusStart(CartEventStatus eventStatus);

    void onEventStatusCompleted(CartEventStatus eventStatus);
}
