/*
 * Dialog button listener whose action is fixed by the constructor used: type 0 ends the
 * certificate flow as an error, and type 1 hands the pay exception and the dialog to the
 * dismiss-click handler.
 */
package com.meituan.android.pay.process.ntv.around;

import android.app.Activity;
import android.app.Dialog;

import com.meituan.android.pay.utils.PayExceptionHandler;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.retrofit.PayException;

public final class ExceptionDialogListener implements BasePayDialog.OnButtonClickListener {
    /**
     * Only the two constructors set it, so it is always 0 or 1 and the switch needs no default.
     */
    public final int type;
    public final Activity activity;
    public final Object payload;

    public ExceptionDialogListener(CfcaVerifyCallback owner, Activity activity) {
        type = 0;
        this.payload = owner;
        this.activity = activity;
    }

    public ExceptionDialogListener(Activity activity, PayException pe) {
        type = 1;
        this.activity = activity;
        this.payload = pe;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        switch (type) {
            case 0:
                CfcaVerifyCallback owner = (CfcaVerifyCallback) payload;
                // The dialog itself is not dismissed on this path.
                owner.owner.finishWithError(activity);
                break;
            case 1:
                PayExceptionHandler.onDialogDismissClick(activity, (PayException) payload, dialog);
        }
    }
}
