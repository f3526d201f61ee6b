package com.meituan.retail.c.android.viewholder;

import android.view.View;

/** A view's children, each looked up once by its id, as the older cards name it. */
public class ItemViewHolder extends com.meituan.retail.c.android.adapter.ItemViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public static ItemViewHolder create(View itemView) {
        return new ItemViewHolder(itemView);
    }

    public View findView(int id) {
        return getView(id);
    }
}
