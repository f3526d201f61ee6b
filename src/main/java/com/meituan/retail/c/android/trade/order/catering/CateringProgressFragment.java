/*
 * Shows a catering order's progress in one TextView. A StatusLoader, built in onCreateView for the
 * order id argument, is started in onResume, stopped in onPause, and reports back through the
 * StatusCallback methods. onTick writes the minutes left, onFinished writes the ready text, and
 * shouldContinue tells the loader whether to keep polling. A tap asks the order detail view, if
 * one was set, to open its status panel.
 */
package com.meituan.retail.c.android.trade.order.catering;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.order.OrderModel;
import com.meituan.retail.c.android.trade.order.detail.OrderDetailView;
import com.meituan.retail.c.android.trade.order.status.StatusCallback;
import com.meituan.retail.c.android.trade.order.status.StatusLoader;

/**
 * A catering order's cooking progress: the minutes left while the meal is prepared (status below
 * 30, on its way), polled while the panel shows; then that it is ready. A tap opens the order's
 * status records.
 */
public class CateringProgressFragment extends Fragment implements StatusCallback {
    static final String ARG_POI_ID = "poi_id";
    static final String ARG_ORDER_ID = "order_id";
    /**
     * This is the status at which the order counts as on its way; shouldContinue keeps polling
     * only while the status is below it.
     */
    static final int STATUS_DELIVERING = 30;

    @Nullable
    private OrderDetailView orderView;
    private StatusLoader loader;
    private TextView progressView;

    public static CateringProgressFragment newInstance(long poiId, long orderId) {
        Bundle args = new Bundle();
        args.putLong(ARG_POI_ID, poiId);
        args.putLong(ARG_ORDER_ID, orderId);
        CateringProgressFragment fragment = new CateringProgressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOrderView(@Nullable OrderDetailView orderView) {
        this.orderView = orderView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        progressView = (TextView) inflater.inflate(R.layout.trade_fragment_catering_progress, container, false);
        // orderView is read at tap time, so setting it after the view is made still takes effect;
        // with none set the tap does nothing.
        progressView.setOnClickListener(v -> {
            if (orderView != null) {
                orderView.showStatusPanel(true);
            }
        });
        loader = new StatusLoader(requireArguments().getLong(ARG_ORDER_ID), this);
        return progressView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loader.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        loader.stop();
    }

    @Override
    public void onFinished() {
        progressView.setText(R.string.trade_catering_ready);
    }

    @Override
    public void onTick(long remainSeconds) {
        // Seconds are rounded up to whole minutes and never shown below 1: 61 seconds gives
        // (61+59)/60 = 2, while 0 seconds gives 0 and is raised to 1.
        progressView.setText(getString(R.string.trade_catering_cooking, Math.max(1, (remainSeconds + 59) / 60)));
    }

    @Override
    public boolean shouldContinue(OrderModel.Order order) {
        // A missing order or status view keeps polling rather than stopping.
        return order == null || order.listStatusView == null || order.listStatusView.status < STATUS_DELIVERING;
    }

    @Override
    public void onIconLoaded(Drawable icon) {
    }
}
