/*
 * Binds a divider row whose padding sets the gap around its line.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.view.View;

import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;

/** A line inside a card, with the given space above and below it. */
public class DividerItem implements AddressItem {
    private final int space;

    public DividerItem(int space) {
        this.space = space;
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_item_order_preview_divider;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        View view = holder.itemView;
        // Equal padding above and below, in pixels, with none at the sides: a space of 8 gives 8
        // above and 8 below.
        view.setPadding(0, space, 0, space);
    }
}
