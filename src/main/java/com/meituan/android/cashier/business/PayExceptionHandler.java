/*
 * Turns request exceptions into user-facing errors: handleException sends a PayException to
 * handlePayException, which picks a toast or dialog by its level, and shows a generic load-later
 * toast for any other exception. The activity is held weakly, so getActivity can return null once
 * it is gone, while strings come from the application context.
 */
package com.meituan.android.cashier.business;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.paybase.common.dialog.CommonPayDialog.PayDialogBuilderImpl;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.utils.PayErrorUtils;
import com.meituan.retail.v.android.R;

import java.lang.ref.WeakReference;

/**
 * Not final, and showLoadLaterError and handlePayException can be overridden to change how errors
 * are shown.
 */
public class PayExceptionHandler {

    public final WeakReference<Activity> activityRef;

    public PayExceptionHandler(Activity activity) {
        NativeCodeRemovalMonitor.reportClassMethod("PayExceptionHandler", "PayExceptionHandler");
        this.activityRef = new WeakReference<>(activity);
    }

    public final Activity getActivity() {
        return this.activityRef.get();
    }

    public final void handleException(Exception e) {
        if (e instanceof PayException) {
            handlePayException((PayException) e);
        } else {
            showLoadLaterError();
        }
    }

    public void showLoadLaterError() {
        showToast(getString(R.string.paycommon__error_msg_load_later));
    }

    public void handlePayException(@NonNull PayException payException) {
        // Level 2 shows a message dialog through PayErrorUtils with MTCashierActivity.class and
        // level 3 a dialog built here; levels 1, 4, 5, 6 and any other value show an error toast
        // with the message and error code, so level 7 acts like level 1.
        switch (payException.getLevel()) {
            case 1: {
                showErrorToast(payException.getMessage(), payException.getErrorCodeStr());
                break;
            }
            case 2: {
                PayErrorUtils.showMessageDialog(getActivity(), payException.getMessage(), payException.getErrorCodeStr(), MTCashierActivity.class);
                break;
            }
            //弹Dialog提示错误
            case 3: {
                Activity activity = getActivity();
                // Skipped once the activity is collected; the error code goes in as extra text and
                // no button is set.
                if (activity != null) {
                    final BasePayDialog.Builder builder = new PayDialogBuilderImpl(activity);
                    builder.setMessage(payException.getMessage());
                    builder.setExtraText(payException.getErrorCodeStr());
                    builder.build().show();
                }
                break;
            }
            case 4: {
                showErrorToast(payException.getMessage(), payException.getErrorCodeStr());
                break;
            }
            case 5: {
                showErrorToast(payException.getMessage(), payException.getErrorCodeStr());
                break;
            }
            case 6: {
                showErrorToast(payException.getMessage(), payException.getErrorCodeStr());
                break;
            }
            default: {
                showErrorToast(payException.getMessage(), payException.getErrorCodeStr());
                break;
            }
        }
    }

    public final String getString(@StringRes int resId) {
        // Uses the application context from MTPayConfig's provider, so text resolves even after
        // the activity is collected.
        return MTPayConfig.getProvider().getApplicationContext().getString(resId);
    }

    public final void showToast(String message) {
        // getActivity may be null here once the activity is collected.
        ToastUtils.showToast(getActivity(), message);
    }

    public final void showErrorToast(String message, String extraInfo) {
        ToastUtils.showErrorToast(getActivity(), message, extraInfo);
    }
}
