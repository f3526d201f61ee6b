package com.meituan.retail.c.android.category.navigation;

import android.content.Context;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterRequest;

/**
 * Ways from the category pages to the shopping cart.
 */
public final class CartActions {

    public static final String PATH_SHOPPING_CART = "/shopping_cart/detail";

    private CartActions() {
    }

    /** Opens the shopping cart page through its route. */
    public static void openShoppingCart(Context context) {
        Router.route(RouterRequest.builder().context(context).path(PATH_SHOPPING_CART).build());
    }
}
