package com.meituan.retail.c.android.trade.order.list;

import com.meituan.retail.c.android.adapter.AdapterItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;

/** The last row of an order list that is all in: no more orders. */
public class FooterItem implements AdapterItem {

    @Override
    public int getLayoutId() {
        return R.layout.trade_item_order_footer;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
    }
}
