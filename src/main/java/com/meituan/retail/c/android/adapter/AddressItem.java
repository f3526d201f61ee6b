package com.meituan.retail.c.android.adapter;

/** One row of an address list: the layout it shows in and how it fills that layout. */
public interface AddressItem {
    int getLayoutId();

    void bindViewHolder(ItemViewHolder holder, int position);
}
