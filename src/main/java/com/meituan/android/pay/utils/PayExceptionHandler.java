package com.meituan.android.pay.utils;

import android.app.Activity;
import android.app.Dialog;

import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.process.ntv.around.ExceptionDialogListener;
import com.meituan.android.pay.process.ntv.around.OtherPayDialogListener;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.retail.v.android.R;

/**
 * Shows an error of a pay step to the user by its level (as the pay pages do): level 2 ends the
 * pay, after a dialog whose button finishes the page with the exception; level 3 shows a dialog
 * that only closes; other levels show a toast with the error code. An exception that is no
 * PayException shows the generic error toast.
 */
public final class PayExceptionHandler {

    private PayExceptionHandler() {
    }

    /** from: the step that failed (3: certificate signing); it doesn't change what is shown. */
    public static void handleException(Activity activity, Exception exception, int from) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!(exception instanceof PayException)) {
            ToastUtils.showToast(activity, activity.getString(R.string.mpay__cfca_default_error));
            return;
        }
        PayException payException = (PayException) exception;
        switch (payException.getLevel()) {
            case 2: {
                BasePayDialog.Builder builder = new BasePayDialog.Builder(activity);
                builder.setMessage(payException.getMessage());
                builder.setExtraText(payException.getErrorCodeStr());
                builder.setPrimaryButton(activity.getString(R.string.mpay__i_got_it), new OtherPayDialogListener(activity, payException));
                builder.build().show();
                break;
            }
            case 3: {
                BasePayDialog.Builder builder = new BasePayDialog.Builder(activity);
                builder.setMessage(payException.getMessage());
                builder.setExtraText(payException.getErrorCodeStr());
                builder.setPrimaryButton(activity.getString(R.string.mpay__i_got_it), new ExceptionDialogListener(activity, payException));
                builder.build().show();
                break;
            }
            default:
                ToastUtils.showToastWithCode(activity, payException.getMessage(), payException.getErrorCodeStr());
                break;
        }
    }

    /** The button of a level-2 dialog: the pay ends with the exception. */
    public static void onDialogButtonClick(Activity activity, PayException exception, Dialog dialog) {
        dialog.dismiss();
        PayActivity.finishWithException(activity, exception);
    }

    /** The button of a level-3 dialog: the dialog closes and the user stays on the page. */
    public static void onDialogDismissClick(Activity activity, PayException exception, Dialog dialog) {
        dialog.dismiss();
    }
}
