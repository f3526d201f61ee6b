/*
 * Forwards four callback interfaces to handlers on one held target, which each method casts to the
 * class it needs. An instance therefore serves only the callback that matches its target's class.
 * None of the methods branches; each makes a single delegated call.
 */
package com.meituan.android.cashier.activity;

import android.app.Dialog;
import android.text.Editable;

import com.meituan.android.cashier.common.ICashier;
import com.meituan.android.cashier.common.CashierLoader;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.passport.service.LoginTask;
import com.meituan.passport.view.InputMobileView;
import com.meituan.passport.view.PassportEditText;

import java.util.Map;

import rx.functions.Func2;

public final class CashierDialogCallback implements CashierLoader.Callback, BasePayDialog.OnButtonClickListener, Func2, PassportEditText.TextValidatorCallback {

    public final Object target;

    public CashierDialogCallback(Object target) {
        this.target = target;
    }

    @Override
    public final void onLoaded(ICashier cashier, Map map) {
        MTCashierActivity.onCashierLoaded((MTCashierActivity) target, cashier, map);
    }

    @Override
    public final Object call(Object first, Object second) {
        // Both Func2 arguments are cast to String and passed in order to LoginTask.buildRequest,
        // and its result is returned as is.
        return LoginTask.buildRequest((LoginTask) target, (String) first, (String) second);
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        // Every button click goes to the alert handler, since this class has no selector.
        com.meituan.android.pay.process.ntv.pay.NativePayProcessor.onAlertButtonClick((com.meituan.android.pay.process.ntv.pay.NativePayProcessor) target);
    }

    @Override
    public final boolean validateInput(Editable editable) {
        return InputMobileView.validateInput((InputMobileView) target, editable);
    }
}
