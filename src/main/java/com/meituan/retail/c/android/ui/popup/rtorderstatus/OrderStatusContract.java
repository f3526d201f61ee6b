package com.meituan.retail.c.android.ui.popup.rtorderstatus;

import android.content.Context;

import com.meituan.retail.c.android.model.order.RealTimeOrderStatus;

/** The real-time order status view and the presenter that drives it. */
public interface OrderStatusContract {

    interface View2 {
        Context getContext();

        void showStatus(RealTimeOrderStatus status);

        void hideStatus();

        void hide();
    }

    interface Presenter {
        void onStatusChanged(RealTimeOrderStatus status);

        void detach();
    }
}
