package com.meituan.retail.c.android.trade.order.preview;

import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;

/** The top or bottom edge of a card of preview rows: a layout with nothing to fill. */
public class CardEdgeItem implements AddressItem {
    private final int layoutId;

    public CardEdgeItem(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
    }
}
