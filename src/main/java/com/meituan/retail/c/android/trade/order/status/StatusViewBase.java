package com.meituan.retail.c.android.trade.order.status;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.order.OrderModel;

/**
 * The food status row of an order: its picture and the time left until the status changes;
 * polling goes on until the order is delivered (status 40). Pages say what ends it.
 */
public abstract class StatusViewBase implements StatusCallback {
    static final int STATUS_DELIVERED = 40;

    public final ImageView iconView;
    public final TextView timeView;

    public StatusViewBase(View view) {
        iconView = view.findViewById(R.id.iv_status_icon);
        timeView = view.findViewById(R.id.tv_status_time);
    }

    @Override
    public void onTick(long remainSeconds) {
        timeView.setText(timeView.getResources().getString(R.string.trade_order_status_remain, Math.max(1, (remainSeconds + 59) / 60)));
    }

    @Override
    public boolean shouldContinue(OrderModel.Order order) {
        return order == null || order.listStatusView == null || order.listStatusView.status < STATUS_DELIVERED;
    }

    @Override
    public void onIconLoaded(Drawable icon) {
        iconView.setImageDrawable(icon);
    }
}
