package com.meituan.retail.c.android.trade.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.ShippingAddress;

import com.meituan.retail.client.android.utils.UrlRouter;

/**
 * Where the trade pages go next: the shopping cart (route /shopping_cart/detail) and web or app
 * links, through the app's router.
 */
public final class ShoppingCartRouter {
    static final String CART = "/shopping_cart/detail";
    static final String COMMENT_SUCCESS = "/order_comments_commit_succ";
    static final String SHIPPING_ADDRESS = "/shipping_address";
    static final String SETTING = "/setting";
    static final String EDIT_ADDRESS = "com.meituan.retail.c.android.mine.address.EditShippingAddressActivity";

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

    /** The person's shipping addresses, to pick one the store delivers to (route /shipping_address). */
    public static void openAddressSelect(Activity activity) {
        UrlRouter.open(activity, SHIPPING_ADDRESS);
    }

    /** The app's settings, where the account is signed in to (route /setting). */
    public static void openLoginSettings(Activity activity) {
        UrlRouter.open(activity, SETTING);
    }

    public static void openUrl(Context context, String url) {
        UrlRouter.openUrl(context, url);
    }

    /**
     * The address editor for a result: it edits the given address, or adds one for the current
     * store when none is given; the saved address comes back as "extra_shipping_address".
     */
    public static void startForResult(Fragment fragment, int requestCode, @Nullable ShippingAddress address) {
        Intent intent = new Intent().setClassName(fragment.requireContext(), EDIT_ADDRESS);
        if (address != null) {
            intent.putExtra("extra_shipping_address", address);
        } else {
            intent.putExtra("extra_poi_id", PoiManager.getInstance().getPoiId());
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The page no longer buys the group-buy goods it was opened with. */
    public static void clearSku(Activity activity) {
        activity.getIntent().removeExtra("sku_products");
    }

    /** The cart opens with the sku that the store poiId sold, to be bought there instead. */
    public static void updateSku(Activity activity, long poiId, long skuId) {
        Bundle extras = new Bundle();
        extras.putLong("poi_id", poiId);
        extras.putLong("sku_id", skuId);
        UrlRouter.open(activity, CART, extras);
    }

    /** Tells the open order pages that the order was commented on (the order detail reloads). */
    public static void notifyOrderCommented(Activity activity, long orderId) {
        Intent intent = new Intent("com.meituan.retail.c.android.order.UPDATE_COMMENT_ORDER");
        intent.putExtra("orderId", orderId);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * The page after a comment is sent (route /order_comments_commit_succ), for the order; "share"
     * tells it that the comment is a good one with text, worth sharing.
     */
    public static void handleCommentResult(Activity activity, long orderId, boolean isExistGoodComment) {
        Bundle extras = new Bundle();
        extras.putLong("order_id", orderId);
        extras.putBoolean("share", isExistGoodComment);
        UrlRouter.open(activity, COMMENT_SUCCESS, extras);
    }
}
