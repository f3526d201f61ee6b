package com.meituan.retail.c.android.trade.model.shoppingcart;

import com.meituan.retail.c.android.model.home.StyleSkuList;

/**
 * Data of the cart items answer: the cart (CartServerData) and the goods the cart page recommends
 * under it.
 */
public final class CartItemsResponse extends CartServerData {
    public StyleSkuList styleSkuList;
}
