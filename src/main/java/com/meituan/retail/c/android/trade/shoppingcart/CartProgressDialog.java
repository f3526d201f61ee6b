package com.meituan.retail.c.android.trade.shoppingcart;

import android.app.Activity;
import android.app.ProgressDialog;

import rx.Observable;
import rx.Subscription;

/**
 * The cart page's progress dialog while a cart operation runs: shown once at a time, closed by
 * dismiss or when the page reaches the step the given transformer ends at.
 */
public class CartProgressDialog {

    private ProgressDialog dialog;
    private Subscription pageStep;

    public void show(Activity activity, Observable.Transformer<Object, Object> untilPageStep) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        pageStep = Observable.never().compose(untilPageStep).subscribe(o -> { }, e -> dismiss(), this::dismiss);
    }

    public void dismiss() {
        if (pageStep != null) {
            pageStep.unsubscribe();
            pageStep = null;
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
