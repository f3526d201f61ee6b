/*
 * Handles taps on the dialog's left button: it runs the listener stored on the ModalDialog, if one
 * is set, then dismisses the dialog either way.
 */
package com.meituan.msi.view;

import android.view.View;

public final class LeftButtonClickListener implements android.view.View.OnClickListener {
    public final ModalDialog dialog;

    public LeftButtonClickListener(ModalDialog modalDialog) {
        this.dialog = modalDialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog.leftClickListener != null) {
            this.dialog.leftClickListener.onClick(view);
        }
        this.dialog.dismiss();
    }
}
