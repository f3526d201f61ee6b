package com.meituan.retail.c.android.trade.model.order;

import java.io.Serializable;

/** The button of an order's row: its kind (type), its text and the link it opens. */
public class OrderButton implements Serializable {
    public final int type;
    public final String text;
    public final String link;

    public OrderButton(int type, String text, String link) {
        this.type = type;
        this.text = text;
        this.link = link;
    }
}
