/*
 * Dialog button listener bound to one native cashier adapter. On click it checks the adapter is
 * non-null, passes a message with the timeout text to h0 and hides the cashier view's loading
 * indicator.
 */
package com.meituan.android.cashier;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.retail.v.android.R;

import java.util.Objects;

public final class PayTimeoutDialogListener implements BasePayDialog.OnButtonClickListener {
    public final NativeStandardCashierAdapter adapter;

    public PayTimeoutDialogListener(NativeStandardCashierAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        NativeStandardCashierAdapter adapter = this.adapter;
        // A null adapter throws here, before its activity is read.
        Objects.requireNonNull(adapter);
        com.alipay.sdk.m.j.b_2.h0("NativeStandardCashierAdapter_onRequestSucc: " + adapter.activity.getString(R.string.cashier__pay_timeout_content));
        adapter.cashierView.hideLoading();
    }
}
