package com.meituan.retail.c.android.spi.trade.shoppingcart;

/**
 * Told the outcome of each cart operation, once registered with the cart manager's addObserver:
 * on success a flag of the operation and the cart's count after it. The goods-detail pages and the
 * web page hear it in the other form, as a CartEventStatus (GoodsDetailEventHub); each observer
 * writes the form it hears.
 */
public interface CartObserver {

    default void onOperationSuccess(ShoppingCartOperation operation, boolean flag, int count) {
    }

    default void onOperationFailed(ShoppingCartOperation operation, String errorMessage) {
    }

    default void onOperationSuccess(CartEventStatus status, boolean success) {
    }

    default void onOperationFailed(CartEventStatus status, String errorMessage) {
    }
}
