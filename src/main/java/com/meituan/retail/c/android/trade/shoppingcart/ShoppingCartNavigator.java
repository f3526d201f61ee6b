package com.meituan.retail.c.android.trade.shoppingcart;

import android.content.Context;

import com.meituan.retail.c.android.category.navigation.CartActions;

/** Opens the shopping cart from a goods list; the cart's route is CartActions'. */
public final class ShoppingCartNavigator {

    private ShoppingCartNavigator() {
    }

    public static void open(Context context) {
        CartActions.openShoppingCart(context);
    }
}
