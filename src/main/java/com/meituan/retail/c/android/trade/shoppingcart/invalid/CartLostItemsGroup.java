package com.meituan.retail.c.android.trade.shoppingcart.invalid;

import com.meituan.retail.c.android.trade.model.shoppingcart.CartSku;

import java.util.ArrayList;
import java.util.List;

/**
 * The toggle under the first of the cart's goods that can't be bought: it holds the group's other
 * lines, which the page shows or hides, and the group's colour.
 */
public class CartLostItemsGroup {
    public final List<CartSku> items;
    public String backgroundColor;
    public boolean expanded;

    public CartLostItemsGroup(List<CartSku> groupItems) {
        items = new ArrayList<>(groupItems.subList(1, groupItems.size()));
    }
}
