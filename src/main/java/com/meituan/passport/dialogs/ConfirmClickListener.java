/*
 * Click handler for a ConfirmDialog button that passes the click to the dialog's
 * confirmClickListener, with the clicked view, and then calls its confirmCallback, skipping
 * whichever is null.
 */
package com.meituan.passport.dialogs;

import android.view.View;

import com.meituan.passport.listener.ConfirmCallback;

public final class ConfirmClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public ConfirmClickListener(ConfirmDialog confirmDialog) {
        this.dialog = confirmDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Both fields are read at click time, so listeners assigned after this object is built are
        // still used.
        ConfirmDialog confirmDialog = this.dialog;
        View.OnClickListener onClickListener = confirmDialog.confirmClickListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
        ConfirmCallback confirmCallback = confirmDialog.confirmCallback;
        if (confirmCallback != null) {
            confirmCallback.onConfirm();
        }
    }
}
