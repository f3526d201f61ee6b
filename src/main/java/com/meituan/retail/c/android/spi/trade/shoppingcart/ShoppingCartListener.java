package com.meituan.retail.c.android.spi.trade.shoppingcart;

/** Told when a cart operation starts and when it is over, whatever its outcome. */
public interface ShoppingCartListener {

    void onEventStatusStart(ShoppingCartOperation operation);

    void onEventStatusCompleted(ShoppingCartOperation operation);
}
