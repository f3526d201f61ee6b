package com.meituan.android.cashier.exception;

import android.app.Activity;

/**
 * The cashier's handling of an exception that its error dialog shows: the dialog's button leaves
 * the cashier page.
 */
public final class CashierExceptionHandler {

    public final Activity activity;

    public CashierExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    /** The error dialog's button closes the cashier page, unless it is closing already. */
    public static void onDialogButtonClick(CashierExceptionHandler handler) {
        Activity activity = handler.activity;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
