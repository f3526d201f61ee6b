package com.meituan.retail.c.android.spi.mrn;

import com.meituan.retail.c.android.model.cart.CartSku;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartData;

import java.util.List;

/** What native code tells the RN pages about the shopping cart. */
public interface IMRNProvider {
    void notifyCartCountChanged(int tag, int updateQuantity);

    void notifyCartSkuQuantityChanged(List<CartSku> cartSkus);

    void notifyCartChanged(CartData current, boolean isSuccess, int errorCode, String errorDesc);
}
