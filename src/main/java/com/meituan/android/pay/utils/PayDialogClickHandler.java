/*
 * Dialog button listener whose behaviour is chosen by mode, with the meaning of first and second
 * set by that mode. Mode 0 handles a payment error, and every other mode hands off to
 * DetainmentDialogHelper.
 */
package com.meituan.android.pay.utils;

import android.app.Activity;
import android.app.Dialog;

import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paycommon.lib.DetainmentDialogHelper;
import com.meituan.android.paycommon.lib.DetainmentDialogInfo;

public final class PayDialogClickHandler implements BasePayDialog.OnButtonClickListener {

    public final int mode;
    public final Object first;
    public final Object second;

    public PayDialogClickHandler(Object first, Object second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClickButton(final Dialog dialog) {
        switch (mode) {
            case 0:
                // Mode 0 needs first to be an Activity, second a PayException and a non-null
                // dialog. Other types throw ClassCastException.
                Activity activity = (Activity) first;
                PayException exception = (PayException) second;
                dialog.dismiss();
                PayErrorHandler.handlePayException(activity, exception, 5);
                break;
            default:
                // Here the dialog is given to the helper rather than dismissed first.
                DetainmentDialogHelper.handleButtonClick((DetainmentDialogInfo) first, (DetainmentDialogHelper.Callback) second, dialog);
        }
    }
}
