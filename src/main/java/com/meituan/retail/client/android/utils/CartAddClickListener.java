package com.meituan.retail.client.android.utils;

import android.view.View;

/**
 * Click listener that hands each click on to the listener it wraps (an activity, a view's
 * listener or a lambda); one instance may be shared by several views.
 */
public final class CartAddClickListener implements View.OnClickListener {
    private final View.OnClickListener target;

    public CartAddClickListener(View.OnClickListener target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (target != null) {
            target.onClick(v);
        }
    }
}
