/*
 * Shows a non-cancelable progress dialog on the owner's activity and stores it in
 * owner.progressDialog, where onBackDone later dismisses and clears it.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import com.meituan.android.paybase.dialog.progressdialog.PayProgressDialog;

public final class ProgressDialogRunnable implements Runnable {

    public final NewIdCardScanMaskView owner;

    public ProgressDialogRunnable(NewIdCardScanMaskView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity == null || owner.activity.isFinishing() || owner.activity.isDestroyed()) {
            return;
        }

        // Builds a new dialog only when none is showing, so repeated posts never stack two
        // dialogs.
        if (owner.progressDialog == null || !owner.progressDialog.isShowing()) {
            PayProgressDialog.Builder builder = new PayProgressDialog.Builder(owner.activity);
            builder.setSize(130);
            builder.showIcon();
            builder.setIconSize(38);
            builder.showText();
            builder.setTextSize(14);
            builder.roundCorner();
            builder.notCancelable();
            owner.progressDialog = builder.build();
            owner.progressDialog.show();
        }
    }
}
