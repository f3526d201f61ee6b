package com.meituan.retail.c.android.category.util;

import android.content.Context;

/** The search entry page's way to the shopping cart, as the other category pages open it. */
public final class CartActions {

    private CartActions() {
    }

    public static void openCart(Context context) {
        com.meituan.retail.c.android.category.navigation.CartActions.openShoppingCart(context);
    }
}
