package com.meituan.retail.c.android.adapter;

/** A row that fills an address row's holder. */
public abstract class AddressItemBase extends BaseAddressItem implements AddressListItem {
    public abstract void bindView(AddressViewHolder holder, int position);

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        bindView((AddressViewHolder) holder, position);
    }
}
