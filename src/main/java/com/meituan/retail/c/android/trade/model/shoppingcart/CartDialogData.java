package com.meituan.retail.c.android.trade.model.shoppingcart;

import java.io.Serializable;
import java.util.List;

/** A message the backend asks the cart to show in a dialog, with its buttons. */
public class CartDialogData implements Serializable {
    public String message;
    public List<CartDialogButton> buttonDataList;
}
