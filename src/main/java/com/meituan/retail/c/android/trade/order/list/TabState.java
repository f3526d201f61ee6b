package com.meituan.retail.c.android.trade.order.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.retail.c.android.trade.order.action.OrderButtonHandler;

/** What the rows of the order list share: the click listener, the row view pool and the button handler. */
public class TabState {
    public View.OnClickListener clickListener;
    public RecyclerView.RecycledViewPool viewPool;
    public OrderButtonHandler buttonHandler;
}
