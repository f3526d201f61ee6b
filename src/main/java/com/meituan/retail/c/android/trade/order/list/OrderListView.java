package com.meituan.retail.c.android.trade.order.list;

import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.c.android.trade.model.order.OrderModel;

/**
 * The order list as its presenter drives it: the tabs, the loading state, the pages of orders
 * (flag bit 1: appended to the list, bit 2: the last page), a notice over the list, and what came
 * of the user's actions on an order.
 */
public interface OrderListView {

    void selectTab(int position);

    void showLoading();

    void hideLoading();

    void onLoadFailed(Message2 message);

    void onOrdersLoaded(OrderModel model, int flag);

    void showNotice(String content);

    void showFeedbackDialog();

    void updateOrder(OrderModel.OrderItem item, int position);

    void onOrderActionSuccess(long orderId, int what, Object info);

    void reportOrderAction(long orderId, int what);

    void onOrderActionFailed(long orderId, int what, Message2 message);

    void navigateToOrder(long orderViewId, int what);
}
