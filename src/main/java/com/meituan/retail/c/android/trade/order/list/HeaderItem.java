package com.meituan.retail.c.android.trade.order.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.adapter.AdapterItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;

/** The first row of the order list: the notice over the orders, hidden while there is none. */
public class HeaderItem implements AdapterItem {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_item_order_notice;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        TextView notice = (TextView) holder.getView(R.id.tv_order_notice);
        notice.setText(text);
        notice.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
