package com.meituan.retail.c.android.adapter;

/** One row of an address list: the layout it shows in and how it fills that layout. */
public interface AddressItem {
    int getLayoutId();

    void bindViewHolder(ItemViewHolder holder, int position);

    /** Told when a row's data changed, so the list redraws that row. */
    interface OnChangeListener {
        void onChanged(AddressItem item, int type);
    }
}
