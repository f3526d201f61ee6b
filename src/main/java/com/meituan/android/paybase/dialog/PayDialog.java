package com.meituan.android.paybase.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the pay part's own full dialogs (banners, guides, rate tables): a Dialog without a
 * title, themed by the subclass.
 */
public class PayDialog extends Dialog {

    public PayDialog(Context context) {
        super(context);
        requestWindowFeature(1);
    }

    public PayDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(1);
    }
}
