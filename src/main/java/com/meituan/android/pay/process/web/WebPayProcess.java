package com.meituan.android.pay.process.web;

import android.app.Activity;
import android.app.Dialog;

import com.meituan.android.pay.process.PayProcess;

/**
 * The step of the pay flow that goes on in a web page of the pay page (activity): the
 * continue-pay dialog after the password was set opens that page (ContinuePayDialogListener).
 */
public final class WebPayProcess implements PayProcess {

    public Activity activity;

    public WebPayProcess(Activity activity) {
        this.activity = activity;
    }

    /**
     * The dialog's button that does not go on to the web page (ContinuePayDialogListener's does):
     * the dialog closes and the pay page stays as it is.
     */
    public static void onDialogButtonClick(WebPayProcess process, Dialog dialog) {
        dialog.cancel();
    }

    @Override
    public void destroy() {
        activity = null;
    }

    @Override
    public String getTag() {
        return "WebPayProcess";
    }
}
