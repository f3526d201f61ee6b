/*
 * Click handler for the dialog's visible button: it passes the dialog to the button listener,
 * which is cast to DismissListener so the click closes the dialog.
 */
package com.meituan.msi.api.shortcut;

import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public final MessageDialog.DialogButtonListener listener;

    public DialogClickListener(MessageDialog dialog, MessageDialog.DialogButtonListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View it) {
        // With a null listener the click does nothing; a listener that is not a DismissListener
        // makes the cast throw ClassCastException.
        if (this.listener != null) {
            ((DismissListener) this.listener).dismissDialog(this.dialog);
        }
    }
}
