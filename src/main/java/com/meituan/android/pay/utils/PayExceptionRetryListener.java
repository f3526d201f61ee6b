/*
 * Dialog button listener that dismisses the dialog and passes its stored activity and PayException
 * to PayErrorHandler with code 4. The code is the only difference from
 * PayExceptionDismissListener.
 */
package com.meituan.android.pay.utils;

import android.app.Activity;
import android.app.Dialog;

import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.retrofit.PayException;

public final class PayExceptionRetryListener implements BasePayDialog.OnButtonClickListener {

    public final Activity activity;

    public final PayException exception;

    public PayExceptionRetryListener(Activity activity, PayException exception) {
        this.activity = activity;
        this.exception = exception;
    }

    @Override
    public final void onClickButton(final Dialog dialog) {
        Activity activity = this.activity;
        PayException exception = this.exception;
        // The dialog is dismissed with no null check, before the error handler runs.
        dialog.dismiss();
        PayErrorHandler.handlePayException(activity, exception, 4);
    }
}
