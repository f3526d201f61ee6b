package com.meituan.retail.common.android.privacydlg;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public final class PolicySecondaryClickListener implements View.OnClickListener {
    public final PrivacyPolicyDialog policyDialog;
    public final Dialog dialog;

    public PolicySecondaryClickListener(PrivacyPolicyDialog privacyPolicyDialog, Dialog dialog) {
        this.policyDialog = privacyPolicyDialog;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is cancelled before the dismiss listener runs. With no listener set, dismiss on
        // the policy dialog is called instead.
        this.dialog.cancel();
        DialogInterface.OnDismissListener onDismissListener = this.policyDialog.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this.policyDialog.getDialog());
        } else {
            this.policyDialog.dismiss();
        }
    }
}
