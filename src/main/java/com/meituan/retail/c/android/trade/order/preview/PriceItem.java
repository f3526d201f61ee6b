/*
 * Binds one price line into a recycled row of the preview list: its name, sub title and price
 * string.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.widget.TextView;

import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.order.PreviewPrice;

/** A line of the preview's price card: its name, note and amount. */
public class PriceItem implements AddressItem {
    protected final PreviewPrice price;

    public PriceItem(PreviewPrice price) {
        this.price = price;
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_item_order_preview_price;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        ((TextView) holder.getView(R.id.price_name)).setText(price.name);
        ((TextView) holder.getView(R.id.price_sub_title)).setText(price.subTitle);
        TextView value = (TextView) holder.getView(R.id.price_value);
        value.setText(price.priceString);
        // The row may be reused, so this clears what an earlier binding may have left on it: a
        // drawable on the amount, both tags and a click listener. The row is also made not
        // clickable. Without this, a recycled row could keep another line's icon or taps.
        value.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.itemView.setTag(null);
        holder.itemView.setTag(R.id.item_order_price, null);
        holder.itemView.setOnClickListener(null);
        holder.itemView.setClickable(false);
    }
}
