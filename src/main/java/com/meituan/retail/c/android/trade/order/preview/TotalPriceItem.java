package com.meituan.retail.c.android.trade.order.preview;

import android.widget.TextView;

import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.order.OrderPrice;
import com.meituan.retail.c.android.trade.bean.order.PreviewPrice;

import java.util.List;

/**
 * The total line of the price card. With detail lines it opens them on a click: the row carries
 * the price as its tag and the lines under the tag id item_order_price, for the page's click
 * listener.
 */
public class TotalPriceItem extends PriceItem {
    private final AdapterConfig config;
    private final List<OrderPrice> extraPrices;

    public TotalPriceItem(AdapterConfig config, PreviewPrice price, List<OrderPrice> extraPrices) {
        super(price);
        this.config = config;
        this.extraPrices = extraPrices;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        if (extraPrices == null || extraPrices.isEmpty()) {
            return;
        }
        ((TextView) holder.getView(R.id.price_value)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trade_ic_coupon_list_desc_gray, 0);
        holder.itemView.setTag(price);
        holder.itemView.setTag(R.id.item_order_price, extraPrices);
        holder.itemView.setOnClickListener(config.clickListener);
    }
}
