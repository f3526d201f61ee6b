package com.meituan.retail.c.android.trade.util;

/** How a card of list rows looks: its side margin (dp) and its colour. */
public final class CardStyles {
    public static final CardStyles DEFAULT = new CardStyles(10, 0xFFFFFFFF);

    public final int marginDp;
    public final int color;

    public CardStyles(int marginDp, int color) {
        this.marginDp = marginDp;
        this.color = color;
    }
}
