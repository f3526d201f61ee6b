/*
 * Binds a blank row by setting its item view's height and background colour on each bind.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;

/** A blank row of the given height, with a background colour (0: none). */
public class SpacerDecoration implements AddressItem {
    private final int height;
    private final int color;

    public SpacerDecoration(int height) {
        this(height, 0);
    }

    /**
     * Height is in pixels, since it goes straight into the layout params. Colour is an ARGB int,
     * so 0 is fully transparent.
     */
    public SpacerDecoration(int height, int color) {
        this.height = height;
        this.color = color;
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_item_order_preview_space;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        View view = holder.itemView;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        // Setting the params back asks for a new layout, so a recycled row takes the new height.
        view.setLayoutParams(params);
        view.setBackgroundColor(color);
    }
}
