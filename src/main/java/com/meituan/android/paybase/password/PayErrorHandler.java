/*
 * Turns an exception from a pay request into feedback on an activity. PayException levels 2 and 3
 * open a dialog with the message and error code, and any other level shows an error toast. Any
 * other exception shows a generic toast from a string resource. isLevelFiveError lets callers test
 * for level 5 on its own.
 */
package com.meituan.android.paybase.password;

import android.app.Activity;

import com.meituan.android.paybase.common.dialog.CommonPayDialog.PayDialogBuilderImpl;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.meituan.retail.v.android.R;

public final class PayErrorHandler {

    @MTPaySuppressFBWarnings("DB_DUPLICATE_SWITCH_CLAUSES")
    public static void showError(Activity activity, Exception e) {
        // With no activity there is nothing to attach feedback to, so the exception is dropped.
        if (activity == null) {
            return;
        }
        if (e instanceof PayException) {
            PayException exception = (PayException) e;
            switch (exception.getLevel()) {
                case 1:
                    ToastUtils.showErrorToast(activity, exception.getMessage(), exception.getErrorCodeStr());
                    break;
                case 2:
                case 3:
                    BasePayDialog.Builder builder = new PayDialogBuilderImpl(activity);
                    builder.setMessage(e.getMessage());
                    builder.setExtraText(exception.getErrorCodeStr());
                    builder.build().show();
                    break;
                // Level 5 and any other unlisted level, such as 0 or 4, land here and get the same
                // toast as level 1.
                default:
                    ToastUtils.showErrorToast(activity, exception.getMessage(), exception.getErrorCodeStr());
            }
        } else {
            ToastUtils.showToast(activity,
                    activity.getString(R.string.paybase__error_msg_load_later));
        }
    }

    public static boolean isLevelFiveError(Exception exception) {
        // This is false for null and for any non-PayException, since instanceof fails on both.
        return ((exception instanceof PayException) && ((PayException) exception).getLevel() == 5);
    }
}
