package com.meituan.retail.c.android.model.event;

/**
 * Posted when goods are added to the cart: the window point (x, y) the goods start from.
 */
public class AddGoodsPointEvent {

    public final int x;

    public final int y;

    public AddGoodsPointEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
