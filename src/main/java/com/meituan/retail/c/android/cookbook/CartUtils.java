package com.meituan.retail.c.android.cookbook;

import android.content.Context;

import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartRouter;

/** Opens the cart from the cookbook pages; the work is ShoppingCartRouter's. */
public final class CartUtils {

    private CartUtils() {
    }

    public static void openShoppingCart(Context context) {
        ShoppingCartRouter.openShoppingCart(context);
    }
}
