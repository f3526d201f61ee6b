/*
 * Opens the rule page of a point-deduct alert when clicked, using the context of the dialog that
 * shows the alert.
 */
package com.meituan.android.pay.dialogfragment;

import android.app.Dialog;
import android.view.View;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.pay.model.bean.PointDeductAlert;

public final class RuleUrlClickListener implements View.OnClickListener {
    public final MSCWebViewComponent.PointDeductDialog dialog;
    public final PointDeductAlert alert;

    @Override
    public final void onClick(View view) {
        // The dialog is only needed for its context, so it is held as a plain Dialog.
        Dialog dialog = this.dialog;
        PointDeductAlert pointDeductAlert = this.alert;
        AppUtils.openUrl(dialog.getContext(), pointDeductAlert.getRuleContentUrl());
    }

    public RuleUrlClickListener(MSCWebViewComponent.PointDeductDialog pointDeductDialog, PointDeductAlert pointDeductAlert) {
        this.dialog = pointDeductDialog;
        this.alert = pointDeductAlert;
    }
}
