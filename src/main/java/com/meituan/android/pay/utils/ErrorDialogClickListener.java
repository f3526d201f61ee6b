/*
 * Button listener for a payment error dialog that closes the dialog and passes the stored error to
 * PayErrorHandler. A PayException takes the exception path, and any other exception falls back to
 * the plain message path.
 */
package com.meituan.android.pay.utils;

import android.app.Activity;
import android.app.Dialog;

import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.retrofit.PayException;

public final class ErrorDialogClickListener implements BasePayDialog.OnButtonClickListener {

    public final Exception exception;

    public final Activity activity;

    public final int code;

    public final String message;

    public ErrorDialogClickListener(Exception exception, Activity activity, int code, String message) {
        this.exception = exception;
        this.activity = activity;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        Exception exception = this.exception;
        Activity activity = this.activity;
        int code = this.code;
        String message = this.message;
        // A null dialog is allowed here, and the error is still handled.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (exception instanceof PayException) {
            PayErrorHandler.handlePayException(activity, (PayException) exception, code);
        } else {
            // Errors that are not a PayException, including a null exception, reach this branch
            // with the fixed code -9753.
            PayErrorHandler.handleErrorMessage(activity, message, -9753, code);
        }
    }
}
