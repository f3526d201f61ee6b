package com.meituan.retail.c.android.trade.order.action;

import android.text.TextUtils;
import android.view.View;

import com.meituan.retail.c.android.trade.model.order.OrderButton;
import com.meituan.retail.c.android.trade.model.order.OrderModel;
import com.meituan.retail.c.android.trade.order.list.OrderPresenter;
import com.meituan.retail.client.android.utils.UrlRouter;

/**
 * Starts what the button of an order's row names (the button rides as the view's tag): its link,
 * opened from the list of the presenter (listType 1: the order list's tabs).
 */
public class OrderButtonHandler {
    private final OrderPresenter presenter;
    private final int listType;

    public OrderButtonHandler(OrderPresenter presenter, int listType) {
        this.presenter = presenter;
        this.listType = listType;
    }

    public void handle(View view, OrderModel.OrderItem order) {
        OrderButton button = (OrderButton) view.getTag();
        if (button != null && !TextUtils.isEmpty(button.link)) {
            UrlRouter.open(view.getContext(), button.link);
        }
    }
}
