package com.meituan.retail.c.android.trade.shoppingcart;

import android.app.Activity;
import android.content.Context;

import com.meituan.retail.client.android.utils.UrlRouter;

/**
 * Where the trade pages go next: the shopping cart (route /shopping_cart/detail) and web or app
 * links, through the app's router.
 */
public final class ShoppingCartRouter {
    static final String CART = "/shopping_cart/detail";

    private ShoppingCartRouter() {
    }

    public static void openShoppingCart(Context context) {
        UrlRouter.open(context, CART);
    }

    public static void open(Context context) {
        openShoppingCart(context);
    }

    /** Back to the cart: the cart opens and this page closes. */
    public static void backToShoppingCart(Activity activity) {
        UrlRouter.open(activity, CART);
        activity.finish();
    }

    public static void openUrl(Context context, String url) {
        UrlRouter.openUrl(context, url);
    }
}
