package com.meituan.retail.c.android.trade.shoppingcart.invalid;

import com.meituan.retail.c.android.trade.model.shoppingcart.CartSku;

import java.util.List;

/** The title over the cart's goods that can't be bought now, with their number. */
public class CartGroupHeader {
    public final List<CartSku> items;

    public CartGroupHeader(List<CartSku> items) {
        this.items = items;
    }
}
