package com.meituan.android.pay.desk.payment.view;

import android.app.Dialog;
import android.view.View;

/**
 * App class that the shrinker placed under this name: a dialog's button. Type 0 closes the
 * dialog.
 */
public final class WebViewProgressView implements View.OnClickListener {
    public final Dialog dialog;
    public final int type;

    public WebViewProgressView(Dialog dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (type == 0) {
            dialog.dismiss();
        }
    }
}
