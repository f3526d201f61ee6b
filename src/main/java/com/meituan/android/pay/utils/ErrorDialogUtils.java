package com.meituan.android.pay.utils;

import android.app.Dialog;
import android.app.Activity;

import com.meituan.android.paybase.retrofit.PayException;

/**
 * Buttons of the dialogs that show a pay error.
 */
public final class ErrorDialogUtils {

    private ErrorDialogUtils() {
    }

    /** The user closed the error dialog: the error is handled as one the dialog dismissed. */
    public static void onButtonClick(Activity activity, PayException exception, Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        PayErrorHandler.handlePayException(activity, exception, PayErrorHandler.FROM_DIALOG_DISMISS);
    }
}
