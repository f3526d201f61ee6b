package com.meituan.retail.c.android.category.cart;

import android.content.Context;

/**
 * The label pages' way to the shopping cart; the cart page opens as the other category pages
 * open it (navigation.CartActions).
 */
public final class CartActions {

    private CartActions() {
    }

    public static void openCart(Context context) {
        com.meituan.retail.c.android.category.navigation.CartActions.openShoppingCart(context);
    }
}
