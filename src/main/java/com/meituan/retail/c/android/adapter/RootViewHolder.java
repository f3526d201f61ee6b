package com.meituan.retail.c.android.adapter;

import android.view.View;

/** The views of a whole page, looked up by id like a row's, for rows bound outside a list. */
public class RootViewHolder extends ItemViewHolder {
    public RootViewHolder(View root) {
        super(root);
    }

    public static RootViewHolder of(View root) {
        return new RootViewHolder(root);
    }
}
