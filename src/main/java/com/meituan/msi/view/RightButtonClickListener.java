/*
 * Handles taps on the dialog's right button: it runs the listener stored on the ModalDialog, if
 * one is set, then dismisses the dialog either way.
 */
package com.meituan.msi.view;

import android.view.View;

public final class RightButtonClickListener implements android.view.View.OnClickListener {
    public final ModalDialog dialog;

    public RightButtonClickListener(ModalDialog modalDialog) {
        this.dialog = modalDialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog.rightClickListener != null) {
            this.dialog.rightClickListener.onClick(view);
        }
        this.dialog.dismiss();
    }
}
