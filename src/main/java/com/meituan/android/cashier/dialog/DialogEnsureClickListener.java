package com.meituan.android.cashier.dialog;

import android.view.View;

/** A shrunk click listener; type 0, the only one in this tree, is the pay-later guide dialog's confirm button: it closes the dialog. */
public final class DialogEnsureClickListener implements View.OnClickListener {
    public final Object target;
    public final int type;

    public DialogEnsureClickListener(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void onClick(View v) {
        if (type == 0) {
            ((PayLaterGuideDialog) target).dismiss();
        }
    }
}
