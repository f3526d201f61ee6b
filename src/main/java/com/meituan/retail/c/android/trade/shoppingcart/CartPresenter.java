/*
 * Connects the cart view to ShoppingCartManager. The constructor hands the presenter to the view.
 * Load and select-all go to the manager with source "CART". The manager's success and failure
 * callbacks become a page rebuild or an error shown by the view.
 */
package com.meituan.retail.c.android.trade.shoppingcart;

import com.meituan.retail.c.android.model.cart.CartOperationRequest;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartEventStatus;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartSku;
import com.meituan.retail.c.android.trade.model.shoppingcart.ShoppingCartCouponData;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the cart through the cart manager for the cart page (source CART) and, registered as the
 * manager's observer, rebuilds the page after each load or tells it the error.
 */
public class CartPresenter implements CartContract.Presenter {

    private final CartContract.View view;
    private ShoppingCartCouponData couponData;

    public CartPresenter(CartContract.View view) {
        this.view = view;
        view.setCartPresenter(this);
    }

    @Override
    public void loadCart() {
        ShoppingCartManager.getInstance().loadCart("CART");
    }

    @Override
    public void selectAll(boolean select) {
        // Only lines that can be bought (status 1) are sent; if none are, the request still goes
        // out with no lines.
        List<CartSku> valid = new ArrayList<>();
        for (CartSku sku : CartCountUtils.getAllSkus()) {
            if (CartCountUtils.isValidSku(sku)) {
                valid.add(sku);
            }
        }
        CartOperationRequest request = CartCountUtils.buildRequest(valid)
                .setSource("CART").setType(select ? "SELECT" : "UNSELECT");
        ShoppingCartManager.getInstance().opt(request);
    }

    @Override
    public ShoppingCartCouponData getCouponData() {
        return couponData;
    }

    @Override
    public void onOperationSuccess(CartEventStatus status, boolean success) {
        // Status and flag are not read: every success rebuilds the whole page.
        view.showCartGoods();
    }

    @Override
    public void onOperationFailed(CartEventStatus status, String errorMessage) {
        // The error shown is the manager's stored API error, not errorMessage.
        view.onCartRequestResult(ShoppingCartManager.getInstance().getApiError());
    }
}
