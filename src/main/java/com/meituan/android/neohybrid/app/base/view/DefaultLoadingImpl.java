/*
 * Adapts NeoLoadingDialog to the LoadingDialog interface, creating the dialog on the first
 * show(Context) and showing the message last given to setMessage. Until that first show,
 * show(String), isShowing and dismiss do nothing or return false.
 */
package com.meituan.android.neohybrid.app.base.view;

import android.content.Context;

import com.meituan.android.neohybrid.protocol.view.LoadingDialog;

public class DefaultLoadingImpl implements LoadingDialog {
    public NeoLoadingDialog dialog;
    /**
     * Starts empty, which shows the spinner without text.
     */
    public String message = "";

    @Override
    public final void setMessage(String message) {
        this.message = message;
    }

    @Override
    public final void show(Context context) {
        if (dialog == null) {
            // The dialog is created only once; later shows reuse it even if a different Context is
            // passed.
            create(context);
        }
        show(message);
    }

    @Override
    public final void create(Context context) {
        dialog = new NeoLoadingDialog(context);
    }

    @Override
    public final void show(String message) {
        if (dialog != null) {
            dialog.showWithMessage(message);
        }
    }

    @Override
    public final boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
