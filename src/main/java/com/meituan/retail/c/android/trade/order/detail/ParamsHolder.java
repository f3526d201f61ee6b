package com.meituan.retail.c.android.trade.order.detail;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.meituan.retail.c.android.trade.model.order.OrderModel;
import com.meituan.retail.c.android.trade.order.status.StatusCallback;
import com.meituan.retail.c.android.trade.order.status.StatusLoader;
import com.meituan.retail.client.android.utils.BundleUtils;

/**
 * The page's order as it was opened. After the cashier says a payment went through, the loading
 * dialog stays until the order's status leaves "to pay" (10), or until its button is pressed.
 */
public class ParamsHolder implements StatusCallback {
    static final int STATUS_TO_PAY = 10;

    private final long orderId;
    private final LoadingView loadingView;
    private StatusLoader payWaiter;

    public ParamsHolder(Bundle extras, LoadingView loadingView) {
        this.orderId = BundleUtils.getLong(extras, "orderId");
        this.loadingView = loadingView;
    }

    public void onPaySuccess() {
        if (payWaiter != null) {
            return;
        }
        loadingView.showDialog();
        payWaiter = new StatusLoader(orderId, this);
        payWaiter.start();
    }

    /** The dialog's button: stop waiting. */
    public void onDialogAction() {
        destroy();
    }

    public void destroy() {
        if (payWaiter != null) {
            payWaiter.stop();
            payWaiter = null;
        }
        loadingView.dismissDialog();
    }

    @Override
    public void onFinished() {
        payWaiter = null;
        loadingView.dismissDialog();
    }

    @Override
    public void onTick(long remainSeconds) {
    }

    @Override
    public boolean shouldContinue(OrderModel.Order order) {
        return order == null || order.listStatusView == null || order.listStatusView.status == STATUS_TO_PAY;
    }

    @Override
    public void onIconLoaded(Drawable icon) {
    }
}
