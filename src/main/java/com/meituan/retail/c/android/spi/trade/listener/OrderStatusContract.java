package com.meituan.retail.c.android.spi.trade.listener;

import com.meituan.retail.c.android.model.blg.BlgCartData;

/**
 * A page that shows a self-checkout cart, as the cart of its flow tells it: the cart after each
 * operation, or that an operation ended without one (its content is shown again).
 */
public interface OrderStatusContract {

    void showCart(BlgCartData cart);

    void showContent();
}
