/*
 * Turns a tap on an order's button into its outcome. onClick first reports the tap to the
 * listener. By the button's type it then either runs a cancel or delete request through
 * RequestCenter on the given executor, or asks the listener to navigate for a comment. The
 * request's callback reports success or failure with the same order id and action. Any other type
 * stops after the tap is reported.
 */
package com.meituan.retail.c.android.trade.order.action;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.c.android.trade.function.RequestCenter;
import com.meituan.retail.c.android.trade.model.order.OrderButton;
import com.meituan.retail.c.android.trade.net.OrderRequest;
import com.meituan.retail.client.android.utils.RequestExecutor;

/**
 * Carries out an order's button: cancel (1) and delete (3) are requests, on the page's executor;
 * comment (2) opens the comment page; each tap is told first.
 */
public class ActionBinder {
    /**
     * These are the values of OrderButton.type that onClick compares against; any other value only
     * gets the tap reported.
     */
    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_COMMENT = 2;
    public static final int ACTION_DELETE = 3;

    private final RequestExecutor executor;
    private final OrderActionListener listener;

    public ActionBinder(RequestExecutor executor, OrderActionListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void onClick(final long orderId, OrderButton button) {
        final int action = button.type;
        // The tap is reported before any request starts, so the listener hears onActionClick even
        // when the request later fails.
        listener.onActionClick(orderId, action);
        OrderRequest request = ApiClient.getInstance().create(OrderRequest.class);
        if (action == ACTION_CANCEL || action == ACTION_DELETE) {
            // One callback serves both requests; it captures the final action so the listener can
            // tell a cancel result from a delete result.
            RequestCenter.execute(action == ACTION_CANCEL ? request.cancelOrder(orderId) : request.deleteOrder(orderId),
                    new RequestCenter.Callback<Object>() {
                        @Override
                        public void onSuccess(@Nullable Object data) {
                            listener.onActionSuccess(orderId, action, data);
                        }

                        @Override
                        public void onFailure(@NonNull Message2 message) {
                            listener.onActionFailed(orderId, action, message);
                        }
                    }, executor);
        } else if (action == ACTION_COMMENT) {
            listener.onActionNavigate(orderId, action);
        }
    }
}
