package com.meituan.retail.c.android.spi.trade.shoppingcart;

/**
 * Told the outcome of each cart operation, once registered with the cart manager's addObserver:
 * on success a flag of the operation and the cart's count after it.
 */
public interface CartObserver {

    void onOperationSuccess(ShoppingCartOperation operation, boolean flag, int count);

    void onOperationFailed(ShoppingCartOperation operation, String errorMessage);
}
