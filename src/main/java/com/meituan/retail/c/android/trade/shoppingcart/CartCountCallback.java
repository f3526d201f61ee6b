package com.meituan.retail.c.android.trade.shoppingcart;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.c.android.mrn.bridges.CartTypeStore;
import com.meituan.retail.c.android.spi.CartManager;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback2;
import com.meituan.retail.core.android.trade.model.shoppingcart.CartCountResponse;
import com.meituan.robust.ChangeQuickRedirect;

public final class CartCountCallback extends NetworkCallback2<CartCountResponse> {
    public CartCountCallback() {
    }

    /**
     * Failures are ignored, and the store is left untouched.
     */
    @Override
    public final void onFailure(@NonNull ApiError apiError) {
    }

    @Override
    public final void onSuccess(@Nullable CartCountResponse cartCountResponse) {
        // A null body stores a count of 0, in the store and in the cart the other pages read.
        CartTypeStore.getInstance().putCartType(cartCountResponse != null ? cartCountResponse.allItemsCounts : 0);
        CartManager.getInstance().setTotalEnabledCount(cartCountResponse != null ? cartCountResponse.allItemsCounts : 0);
        // reads the store's holder field; the value is not used
        ChangeQuickRedirect storeRedirect = CartTypeStore.CartTypeStoreHolder.changeQuickRedirect;
    }
}
