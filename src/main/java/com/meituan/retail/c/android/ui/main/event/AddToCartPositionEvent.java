package com.meituan.retail.c.android.ui.main.event;

/**
 * Posted when goods are added to the cart from a window point (x, y) that the badge animation
 * starts from.
 */
public class AddToCartPositionEvent {

    public final int x;

    public final int y;

    public AddToCartPositionEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
