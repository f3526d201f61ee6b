package com.meituan.retail.c.android.spi.trade.shoppingcart;

/**
 * Told the outcome of each cart operation, once registered with the cart manager's addObserver.
 */
public interface ShoppingCartObserver {

    /**
     * allSuccess is false when only part of the operation succeeded.
     */
    void onOperationSuccess(ShoppingCartOperation operation, boolean allSuccess);

    void onOperationFailed(ShoppingCartOperation operation, String errMsg);
}
