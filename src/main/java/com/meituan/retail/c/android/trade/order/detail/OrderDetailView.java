package com.meituan.retail.c.android.trade.order.detail;

import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.c.android.trade.model.order.OrderDetail;

/** The detail page's views as the order's manager and the catering panel drive them. */
public interface OrderDetailView {
    void showOrder(OrderDetail orderDetail);

    void showLoadError(Message2 message);

    /** Shows or hides the panel of the order's status records. */
    void showStatusPanel(boolean show);
}
