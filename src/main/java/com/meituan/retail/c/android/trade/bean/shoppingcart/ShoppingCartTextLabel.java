/*
 * Display label for a cart item, holding its text, a background color string and a position; the
 * constants give positions 101, 102 and 103, but nothing here enforces that range.
 */
package com.meituan.retail.c.android.trade.bean.shoppingcart;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class ShoppingCartTextLabel implements Serializable {
    public static final int ITEM_TEXT_NORMAL = 101;
    public static final int ITEM_TEXT_RIGHT_DOWN = 103;
    public static final int ITEM_TEXT_TITLE_DOWN = 102;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    public String backgroundColor;
    public int position;
    public String text;
}
