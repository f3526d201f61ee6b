package com.meituan.retail.c.android.trade.order.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.meituan.retail.c.android.trade.R;

/** The dialog shown while a payment is confirmed; its one button goes to the listener. */
public final class PayDialog {
    private PayDialog() {
    }

    public interface Listener {
        void onAction();
    }

    public static Dialog show(Activity activity, Listener listener) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.trade_pay_confirming)
                .setCancelable(false)
                .setNegativeButton(R.string.trade_close, (dialog, which) -> listener.onAction())
                .show();
    }
}
