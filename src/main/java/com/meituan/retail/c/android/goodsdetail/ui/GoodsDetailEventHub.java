package com.meituan.retail.c.android.goodsdetail.ui;

import android.content.Context;

import com.meituan.retail.c.android.category.navigation.CartActions;

/**
 * Where the goods-detail pages go from their bars.
 */
public final class GoodsDetailEventHub {

    private GoodsDetailEventHub() {
    }

    /** Opens the shopping cart through its route. */
    public static void startShoppingCart(Context context) {
        CartActions.openShoppingCart(context);
    }
}
