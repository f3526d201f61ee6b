package com.meituan.retail.c.android.trade.order.detail;

import com.meituan.retail.c.android.trade.model.order.OrderDetail;

/** Hears each load of the order, after it is shown. */
public interface OrderInfoListener {
    void onOrderLoaded(OrderDetail orderDetail);
}
