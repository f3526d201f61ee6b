package com.meituan.retail.c.android.spi.trade.shoppingcart;

import android.support.annotation.Keep;

/**
 * 添加商品信息至购物车的管理类
 */
@Keep
public interface ICartManager {

    interface OperationCallback {
        void onChange();
    }

    /**
     * Extends OperationCallback, so an implementation must also supply onChange besides onAdd,
     * onUpdate and onRemove.
     */
    interface GoodsOperation extends OperationCallback {
        void onAdd();

        void onUpdate();

        void onRemove();
    }

    void addObserver(ShoppingCartObserver observer);

    void removeObserver(ShoppingCartObserver observer);

    /** The older pages' observers, told each outcome as a CartEventStatus. */
    void addObserver(CartObserver observer);

    void removeObserver(CartObserver observer);

    /**
     * 添加商品
     */
    <T extends OperationCallback> void addGoods(ShoppingCartRequest request, T operation);

    /** Adds goods asked in the older pages' form. */
    default <T extends OperationCallback> void addGoods(CartRequest request, T operation) {
        addGoods(request.toShoppingCartRequest(), operation);
    }
}
