/*
 * Click handler for a help dialog's confirm button: it calls the DismissCallback when non-null,
 * then dismisses the dialog given at construction.
 */
package com.meituan.android.paycommon.lib.utils;

import android.app.Dialog;
import android.view.View;

public final class ConfirmButtonListener implements View.OnClickListener {
    public final HelpDialogUtils.DismissCallback callback = null;
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        if (this.callback != null) {
            this.callback.onDismiss();
        }
        // The dialog is dismissed after the callback, so the callback runs while the dialog is
        // still showing.
        this.dialog.dismiss();
    }

    public ConfirmButtonListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
