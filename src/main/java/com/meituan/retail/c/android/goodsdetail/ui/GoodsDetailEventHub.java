package com.meituan.retail.c.android.goodsdetail.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.meituan.retail.c.android.category.navigation.CartActions;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartEventStatus;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartObserver;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartObserver;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartOperation;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.client.android.utils.UrlRouter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the goods-detail pages go from their bars (the cart, the store picker), and the cart's
 * outcomes for the pages that observe it: each operation of the cart reaches them as a
 * CartEventStatus (the page that started it and its operation).
 */
public final class GoodsDetailEventHub implements ShoppingCartObserver {

    /** The store picker, which the app's mini program shows. */
    static final String PATH_POI_SELECT = "/jump_link_poi_select_modal";

    private static final GoodsDetailEventHub INSTANCE = new GoodsDetailEventHub();

    private final List<CartObserver> observers = new CopyOnWriteArrayList<>();

    private GoodsDetailEventHub() {
    }

    public static GoodsDetailEventHub getInstance() {
        return INSTANCE;
    }

    /** Opens the shopping cart through its route. */
    public static void startShoppingCart(Context context) {
        CartActions.openShoppingCart(context);
    }

    /** Opens the store picker. */
    public static void openPoiSelector(Activity activity) {
        UrlRouter.open(activity, PATH_POI_SELECT);
    }

    /** Opens the store picker for the stores of a sku's offline flow, from the store it is at. */
    public static void openPoiSwitchForSku(Activity activity, long poiId, int flowId) {
        Bundle extras = new Bundle();
        extras.putLong("poi_id", poiId);
        extras.putInt("flow_id", flowId);
        UrlRouter.open(activity, PATH_POI_SELECT, extras);
    }

    public void addObserver(CartObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
            ShoppingCartManager.getInstance().addObserver(this);
        }
    }

    public void removeObserver(CartObserver observer) {
        observers.remove(observer);
        if (observers.isEmpty()) {
            ShoppingCartManager.getInstance().removeObserver(this);
        }
    }

    @Override
    public void onOperationSuccess(ShoppingCartOperation operation, boolean allSuccess) {
        CartEventStatus status = new CartEventStatus(operation.page, operation.source);
        for (CartObserver observer : observers) {
            observer.onOperationSuccess(status, allSuccess);
        }
    }

    @Override
    public void onOperationFailed(ShoppingCartOperation operation, String errMsg) {
        CartEventStatus status = new CartEventStatus(operation.page, operation.source);
        for (CartObserver observer : observers) {
            observer.onOperationFailed(status, errMsg);
        }
    }
}
