/*
 * Holds one target and treats it according to which callback fires. On a dialog button click it is
 * the native cashier adapter, whose activity is asked to handle action 1. After a text change it
 * is a login fragment, which is notified that its input changed.
 */
package com.meituan.android.cashier;

import android.app.Dialog;
import android.text.Editable;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.passport.login.fragment.AccountLoginFragment;
import com.meituan.passport.view.PassportEditText;

public final class CashierInputWatcher implements BasePayDialog.OnButtonClickListener, PassportEditText.TextChangeListener {
    public final Object target;

    @Override
    public final void onClickButton(Dialog dialog) {
        ((MTCashierActivity) ((NativeStandardCashierAdapter) target).activity).handleAction(1);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        AccountLoginFragment.onInputChanged((AccountLoginFragment) target);
    }

    public CashierInputWatcher(Object target) {
        this.target = target;
    }
}
