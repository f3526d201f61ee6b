package com.meituan.retail.c.android.trade.model.shoppingcart;

import com.meituan.retail.c.android.trade.model.style.LinkStyle;

import java.io.Serializable;
import java.util.List;

/**
 * A group of the cart: plain goods (entryType 1, 4, 10), a promotion with its presents (2, 3) or
 * the goods that can't be bought now (11); its title, colour and heap-up link.
 */
public class CartItemGroup implements Serializable {
    public int entryType;
    public String title;
    public String backgroundColor;
    public List<CartSku> baseItems;
    public List<CartSku> giftItems;
    public HeapStyle heapStyle;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /** The promotion's link to add more goods to it. */
    public static class HeapStyle implements Serializable {
        public LinkStyle urlStyle;
    }
}
