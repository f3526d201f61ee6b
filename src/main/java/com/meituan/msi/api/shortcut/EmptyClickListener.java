/*
 * Click handler for the dialog's left button; it keeps the button listener, but a click does
 * nothing and the dialog stays open.
 */
package com.meituan.msi.api.shortcut;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    public final MessageDialog.DialogButtonListener listener;

    public EmptyClickListener(MessageDialog dialog, MessageDialog.DialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View it) {

    }
}
