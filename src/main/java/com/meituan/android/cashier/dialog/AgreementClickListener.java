/*
 * Opens the agreement URL of the PopCashierDialog it was built with, in that dialog's context,
 * when the bound view is clicked.
 */
package com.meituan.android.cashier.dialog;

import android.view.View;

import com.meituan.android.loader.impl.utils.AppUtils;

public final class AgreementClickListener implements View.OnClickListener {

    public final PopCashierDialog dialog;

    public AgreementClickListener(PopCashierDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The URL is read at click time, so changes made to dialogInfo after construction take
        // effect.
        AppUtils.openUrl(dialog.getContext(), dialog.dialogInfo.getAgreementUrl());
    }

}
