package com.meituan.android.cashier.dialog;

import android.view.View;

/**
 * A shrunk click listener of the pay-later guide dialog: a click on the agreement's check box area
 * ticks or clears the check box, and the dialog remembers the choice.
 */
public final class MSCWebViewComponent implements View.OnClickListener {
    public final PayLaterGuideDialog dialog;

    public MSCWebViewComponent(PayLaterGuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.checked = !dialog.checked;
        dialog.agreementCheckBox.setChecked(dialog.checked);
    }
}
