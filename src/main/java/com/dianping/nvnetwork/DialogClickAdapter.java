package com.dianping.nvnetwork;

import android.app.Dialog;

import com.meituan.android.cashier.business.DirectPayHandler;
import com.meituan.android.paybase.dialog.BasePayDialog;

/**
 * App code that the shrinker placed in this package: a dialog button of the cashier's direct pay;
 * type 1 tells the page the order is already paid.
 */
public final class DialogClickAdapter implements BasePayDialog.OnButtonClickListener {
    public final Object target;
    public final int type;

    public DialogClickAdapter(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void onClickButton(Dialog dialog) {
        if (type == 1) {
            DirectPayHandler.startCashier((DirectPayHandler) target);
        }
    }
}
