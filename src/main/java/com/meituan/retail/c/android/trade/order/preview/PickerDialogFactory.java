package com.meituan.retail.c.android.trade.order.preview;

import android.content.Context;

/** Opens the delivery time picker with the given choice. */
public final class PickerDialogFactory {
    private PickerDialogFactory() {
    }

    public static PickerDialog show(Context context, AdapterConfig config, PickerOptions options) {
        PickerDialog dialog = new PickerDialog(context, config);
        dialog.update(options);
        dialog.show();
        return dialog;
    }
}
