/*
 * Dialog button listener that dismisses the dialog and then passes its stored activity and
 * PayException to PayErrorHandler with code 5.
 */
package com.meituan.android.pay.utils;

import android.app.Activity;
import android.app.Dialog;

import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.retrofit.PayException;

public final class PayExceptionDismissListener implements BasePayDialog.OnButtonClickListener {

    public final Activity activity;

    public final PayException exception;

    public PayExceptionDismissListener(Activity activity, PayException exception) {
        this.activity = activity;
        this.exception = exception;
    }

    @Override
    public final void onClickButton(final Dialog dialog) {
        Activity activity = this.activity;
        PayException exception = this.exception;
        // The dialog must be non-null, since it is dismissed before the error is handled.
        dialog.dismiss();
        PayErrorHandler.handlePayException(activity, exception, 5);
    }
}
