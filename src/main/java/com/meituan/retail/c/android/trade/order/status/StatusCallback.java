package com.meituan.retail.c.android.trade.order.status;

import android.graphics.drawable.Drawable;

import com.meituan.retail.c.android.trade.model.order.OrderModel;

/** Hears an order's status poller. */
public interface StatusCallback {
    /** Polling ended: the order reached the status waited for. */
    void onFinished();

    /** Seconds until the status is expected to change, after each answer. */
    void onTick(long remainSeconds);

    /** Whether to poll on after this answer (null: no answer came). */
    boolean shouldContinue(OrderModel.Order order);

    void onIconLoaded(Drawable icon);
}
