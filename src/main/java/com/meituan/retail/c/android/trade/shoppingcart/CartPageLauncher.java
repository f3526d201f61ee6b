package com.meituan.retail.c.android.trade.shoppingcart;

import android.content.Context;

import com.meituan.retail.c.android.category.utils.CartNavigator;
import com.meituan.retail.c.android.spi.CartManager;

/**
 * The shopping cart as the goods pages reach it: its page, the goods search started from it, and
 * the cart itself (its counts, observers and promotion goods).
 */
public final class CartPageLauncher {

    private CartPageLauncher() {
    }

    public static CartManager getInstance() {
        return CartManager.getInstance();
    }

    public static void launch(Context context) {
        ShoppingCartRouter.openShoppingCart(context);
    }

    public static void openShoppingCart(Context context) {
        launch(context);
    }

    /** The search page for a store, its hint (a string resource), style and promotion or coupon (-1: none). */
    public static void openSearch(Context context, long poiId, int hint, int style, long promotionId, long couponId) {
        CartNavigator.openSearch(context, poiId, hint, style, promotionId, couponId);
    }
}
