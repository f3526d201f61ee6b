package com.meituan.retail.c.android.utils;

import android.view.View;

/** A view's click listener that hands each click on to the listener it wraps. */
public final class ClickHandler implements View.OnClickListener {
    private final View.OnClickListener listener;

    public ClickHandler(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
