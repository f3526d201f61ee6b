package com.meituan.android.pay.desk.payment.fragment;

import android.view.View;

/**
 * The "more" row of the discount list: shows the cash coupons after the third, which stay hidden
 * until the list is expanded.
 */
public final class MoreDiscountsClickListener implements View.OnClickListener {
    public final DiscountDetailAdapter adapter;
    public final DiscountDetailAdapter.ViewHolder viewHolder;

    public MoreDiscountsClickListener(DiscountDetailAdapter adapter, DiscountDetailAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        adapter.setExpanded(true);
        viewHolder.moreLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }
}
