package com.meituan.retail.c.android.trade.order;

import android.app.Activity;
import android.app.AlertDialog;

import com.meituan.retail.c.android.trade.R;

/**
 * Asks the user for feedback on the orders: yes (opens the feedback page), no, or closed.
 */
public final class FeedbackDialog {

    /** Hears the user's answer. */
    public interface OrderActionListener {
        void onNegativeClick();

        void onPositiveClick();

        void onCloseClick();
    }

    private FeedbackDialog() {
    }

    public static void show(Activity activity, OrderActionListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.trade_order_feedback_ask)
                .setPositiveButton(R.string.trade_order_feedback_yes, (dialog, which) -> listener.onPositiveClick())
                .setNegativeButton(R.string.trade_order_feedback_no, (dialog, which) -> listener.onNegativeClick())
                .setOnCancelListener(dialog -> listener.onCloseClick())
                .show();
    }
}
