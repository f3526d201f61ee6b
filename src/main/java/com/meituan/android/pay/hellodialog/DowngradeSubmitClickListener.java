/*
 * Handles the second button of an action-button dialog. It fires the dialog's action listener when
 * that button has a non-empty action, then dismisses the dialog in every case.
 */
package com.meituan.android.pay.hellodialog;

import android.text.TextUtils;
import android.view.View;

import com.meituan.android.pay.model.bean.ActionButton;

import java.util.List;

public final class DowngradeSubmitClickListener implements View.OnClickListener {
    public final ActionButtonDialog dialog;

    public final List<ActionButton> buttons;

    public DowngradeSubmitClickListener(ActionButtonDialog dialog, List<ActionButton> buttons){
        this.dialog = dialog;
        this.buttons = buttons;
    }

    @Override
    public final void onClick(View v) {
        // Reads index 1, so the list must hold at least two buttons.
        if (dialog.actionListener != null && !TextUtils.isEmpty(buttons.get(1).getButtonAction())) {
            dialog.actionListener.onAction();
        }
        dialog.dismiss();
    }
}
