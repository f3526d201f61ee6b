package com.meituan.retail.c.android.goodsdetail.ui;

import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartRequest;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;

/** Puts goods of the detail page into the cart; the cart's observers hear the outcome. */
public final class ShoppingCartActions {

    private ShoppingCartActions() {
    }

    /**
     * One more of the sku from the detail page (ITEMDETAIL). The cart request carries the sku
     * only: the quantity and service chosen in the selector are not part of it.
     */
    public static void addToCart(long skuId, String quantity, String service) {
        ShoppingCartRequest request = new ShoppingCartRequest.ShoppingCartRequestBuilder()
                .setType("ITEMDETAIL")
                .setOperation("INCREASE")
                .setSkuId(skuId)
                .build();
        ShoppingCartManager.getInstance().addGoods(request, null);
    }
}
