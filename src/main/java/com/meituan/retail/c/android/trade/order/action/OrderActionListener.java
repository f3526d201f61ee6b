package com.meituan.retail.c.android.trade.order.action;

import com.meituan.retail.c.android.trade.api.Message2;

/** Hears what an order's buttons do: the tap, the request's end, or a page to open. */
public interface OrderActionListener {
    void onActionClick(long orderId, int action);

    void onActionFailed(long orderId, int action, Message2 message);

    void onActionSuccess(long orderId, int action, Object result);

    void onActionNavigate(long orderId, int action);
}
