package com.meituan.android.pay.dialogfragment;

import android.view.View;

import com.meituan.android.pay.hellodialog.DiscountDowngradeDialog;

/**
 * The cancel button of a pay dialog. Type 1: the discount-downgrade dialog, whose cancel button
 * gives the order up; dialog and listener must then be a DiscountDowngradeDialog and its
 * DowngradeActionListener.
 */
public final class CancelButtonClickListener implements View.OnClickListener {
    public final Object dialog;
    public final Object listener;
    public final int type;

    public CancelButtonClickListener(Object dialog, Object listener, int type) {
        this.dialog = dialog;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (type == 1) {
            DiscountDowngradeDialog.dismissWithCancel((DiscountDowngradeDialog) dialog,
                    (DiscountDowngradeDialog.DowngradeActionListener) listener);
        }
    }
}
