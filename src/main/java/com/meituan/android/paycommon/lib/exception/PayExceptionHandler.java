/*
 * Turns a failed request into feedback for the user. Every PayException is first reported as an
 * analytics event with whichever of its code, level and message are present. Its level then picks
 * the reaction: a dialog, a toast carrying the error code, or the subclass's own handling. Any
 * other exception goes straight to the subclass. The toast helpers and the dialog all use the
 * activity given at construction.
 */
package com.meituan.android.paycommon.lib.exception;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.dialog.CommonPayDialog;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

/**
 * Pay Exception Process.
 */
public abstract class PayExceptionHandler {
    /**
     * Public and not final, so a caller can swap it; later toasts and dialogs use whatever
     * activity it holds at that time.
     */
    public Activity activity;


    public PayExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Both branches end in a call to the subclass when the error is a level-2 PayException or not
     * a PayException at all; every other case is handled here.
     */
    public void handleException(Exception exception) {
        // deal with pay exception
        if (exception instanceof PayException) {
            PayException payException = (PayException) exception;
            HashMap<String, Object> params = new HashMap<>();
            Integer code = payException.getCode();
            // A field goes into the report only when its value is non-null, so fields the server
            // left out are absent rather than null.
            if (!TextUtils.isEmpty("code") && code != null) {
                params.put("code", code);
            }
            Integer level = payException.getLevel();
            if (!TextUtils.isEmpty("level") && level != null) {
                params.put("level", level);
            }
            String message = payException.getMessage();
            if (!TextUtils.isEmpty("message") && message != null) {
                params.put("message", message);
            }
            AnalyseUtils.reportEvent("b_dfqxkh81", params);
            // Only levels 2 and 3 differ. Level 1, levels 4 to 6 and any unknown level all reach
            // showPayException, which gives a toast with the message and its error code.
            switch (payException.getLevel()) {
                // show toast with error code
                case 1:
                    showPayException(payException);
                    break;
                case 2:
                    handlePayException(payException);
                    break;
                // show err dialog
                case 3:
                    // The message becomes the dialog body and the error code string is shown as
                    // extra text beside it.
                    BasePayDialog.Builder paydialogB = new CommonPayDialog.PayDialogBuilderImpl(activity);
                    paydialogB.setMessage(payException.getMessage());
                    paydialogB.setExtraText(payException.getErrorCodeStr());
                    paydialogB.build().show();
                    break;
                case 4:
                    showPayException(payException);
                    break;
                case 5:
                    showPayException(payException);
                    break;
                case 6:
                    showPayException(payException);
                    break;
                default:
                    showPayException(payException);
                    break;
            }
        } else {
            handleGenericException(exception);
        }
    }

    // handles level 2 pay exceptions, sub class must implement this method
    public abstract void handlePayException(PayException exception);

    // process non-pay exception, sub class must implement this method
    public abstract void handleGenericException(Exception exception);

    /**
     * The text comes from the provider's application context, while the toast itself is shown on
     * the stored activity.
     */
    public final void showPayLaterToast() {
        showToast(MTPayConfig.getProvider().getApplicationContext().getString(R.string.cashier__error_msg_pay_later));
    }

    public final void showPayException(PayException payException) {
        showToastWithCode(payException.getMessage(), payException.getErrorCodeStr());
    }

    /**
     * Overridable; by default it passes the stored activity to ToastUtils, like showToastWithCode
     * below.
     */
    public void showToast(String message) {
        ToastUtils.showToast(activity, message);
    }


    public void showToastWithCode(final String message, String errorCodeStr) {
        ToastUtils.showToastWithCode(activity, message, errorCodeStr);
    }
}
