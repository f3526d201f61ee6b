package com.meituan.retail.c.android.trade.shoppingcart.invalid;

/** The cart page as the toggle of its goods that can't be bought tells it. */
public interface CartLostItemsListener {
    /** Shows (expand) or hides the group's lines after its first. */
    void onLostItemsToggle(CartLostItemsGroup group, boolean expand);
}
