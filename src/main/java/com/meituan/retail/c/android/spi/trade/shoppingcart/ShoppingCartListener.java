package com.meituan.retail.c.android.spi.trade.shoppingcart;

/**
 * Told when a cart operation starts and when it is over, whatever its outcome; the add-on pages
 * that register it as the cart's observer also hear each operation's outcome (CartObserver).
 */
public interface ShoppingCartListener extends CartObserver {

    default void onEventStatusStart(ShoppingCartOperation operation) {
    }

    default void onEventStatusCompleted(ShoppingCartOperation operation) {
    }
}
