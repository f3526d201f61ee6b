package com.meituan.android.pay.utils;

import android.app.Activity;

import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.retail.v.android.R;

/**
 * Ends a pay step that failed. from tells where the call comes from: 4 and 5 are the buttons of
 * an error dialog already shown, and the pay ends; any other step first shows the error (a dialog
 * for levels 2 and 3, whose button comes back here with 5; a toast with the error code for other
 * levels, and the pay ends at once).
 */
public final class PayErrorHandler {

    public static final int FROM_DIALOG_RETRY = 4;
    public static final int FROM_DIALOG_DISMISS = 5;

    private PayErrorHandler() {
    }

    public static void handlePayException(Activity activity, PayException exception, int from) {
        if (activity == null || activity.isFinishing() || exception == null) {
            return;
        }
        if (from == FROM_DIALOG_RETRY || from == FROM_DIALOG_DISMISS) {
            PayActivity.finishWithException(activity, exception);
            return;
        }
        int level = exception.getLevel();
        if (level == 2 || level == 3) {
            BasePayDialog.Builder builder = new BasePayDialog.Builder(activity);
            builder.setMessage(exception.getMessage());
            builder.setExtraText(exception.getErrorCodeStr());
            builder.setPrimaryButton(activity.getString(R.string.mpay__i_got_it),
                    new PayExceptionDismissListener(activity, exception));
            builder.build().show();
        } else {
            ToastUtils.showToastWithCode(activity, exception.getMessage(), exception.getErrorCodeStr());
            PayActivity.finishWithException(activity, exception);
        }
    }

    /** An error that is no PayException: errorCode goes back to the caller with the message. */
    public static void handleErrorMessage(Activity activity, String message, int errorCode, int from) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (from == FROM_DIALOG_RETRY || from == FROM_DIALOG_DISMISS) {
            PayActivity.finishWithMessage(activity, message, errorCode);
            return;
        }
        BasePayDialog.Builder builder = new BasePayDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPrimaryButton(activity.getString(R.string.mpay__i_got_it),
                new ErrorDialogClickListener(null, activity, FROM_DIALOG_DISMISS, message));
        builder.build().show();
    }
}
