package com.meituan.retail.c.android.trade.ui.blg.cart.fullgift;

/** The message of a full-gift promotion under its header (what more buys the gift). */
public class FullGiftTip {
    public final String message;

    public FullGiftTip(String message) {
        this.message = message;
    }
}
