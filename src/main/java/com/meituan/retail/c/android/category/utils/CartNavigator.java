package com.meituan.retail.c.android.category.utils;

import android.content.Context;

import com.meituan.retail.c.android.category.components.search.launcher.SearchGoodsLauncher;
import com.meituan.retail.c.android.category.navigation.CartActions;

/**
 * Where the category pages go from their cart and search buttons: the shopping cart page (under
 * the several names the pages call it) and the search entry page.
 */
public final class CartNavigator {

    private CartNavigator() {
    }

    public static void open(Context context) {
        CartActions.openShoppingCart(context);
    }

    public static void openCart(Context context) {
        open(context);
    }

    public static void openShoppingCart(Context context) {
        open(context);
    }

    public static void navigateToCart(Context context) {
        open(context);
    }

    /** The search entry page for a store, its hint (a string resource), style and promotion or coupon (-1: none). */
    public static void openSearch(Context context, long poiId, int hint, int style, long promotionId, long couponId) {
        SearchGoodsLauncher.start(context, poiId, hint, style, promotionId, couponId);
    }
}
