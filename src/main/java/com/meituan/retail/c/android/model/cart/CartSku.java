package com.meituan.retail.c.android.model.cart;

/** A goods item in the cart and how many of it the cart holds. */
public class CartSku {
    public long skuId;
    public int quantity;
}
