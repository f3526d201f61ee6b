package com.meituan.retail.c.android.trade.shoppingcart;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartObserver;
import com.meituan.retail.c.android.trade.model.shoppingcart.ShoppingCartCouponData;

/** The cart page and its presenter, which loads the cart and hears its changes. */
public interface CartContract {

    interface View {
        void setCartPresenter(Presenter presenter);

        /** Rebuilds the page from the cart as last loaded. */
        void showCartGoods();

        boolean needsRefresh();

        /** The cart could not be loaded or changed: the backend's answer. */
        void onCartRequestResult(NetworkResponse<ResponseError> result);

        void onCouponDataChanged(ShoppingCartCouponData couponData);
    }

    interface Presenter extends CartObserver {
        void loadCart();

        /** Chooses (or clears) every line for checkout. */
        void selectAll(boolean select);

        ShoppingCartCouponData getCouponData();
    }
}
