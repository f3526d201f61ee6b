package com.meituan.retail.c.android.ui.main.event;

import android.view.View;

/**
 * Posted when goods are added to the cart from a view: the view the badge animation starts from.
 */
public class AddToCartEvent {

    public final View view;

    public AddToCartEvent(View view) {
        this.view = view;
    }
}
