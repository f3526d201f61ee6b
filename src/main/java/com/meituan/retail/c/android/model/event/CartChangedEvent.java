package com.meituan.retail.c.android.model.event;

import android.view.View;

/**
 * Posted when goods were put in the cart from a page: the view the goods were added from.
 */
public class CartChangedEvent {

    public final View source;

    public CartChangedEvent(View source) {
        this.source = source;
    }
}
