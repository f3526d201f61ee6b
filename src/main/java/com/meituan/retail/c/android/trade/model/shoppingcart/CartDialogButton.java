package com.meituan.retail.c.android.trade.model.shoppingcart;

import java.io.Serializable;

/** A button of a cart dialog. */
public class CartDialogButton implements Serializable {
    public String buttonText;
}
