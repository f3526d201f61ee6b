/*
 * Dispatches a dialog button click by type code. Type 0 treats owner as an action-button dialog
 * and payload as its button list. Any other type passes owner and payload to the shared activity
 * button helper as an activity and a button.
 */
package com.meituan.android.pay.hellodialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.meituan.android.pay.model.bean.ActionButton;
import com.sankuai.meituan.kernel.net.utils.ActivityButtonHelper;

import java.util.List;

public final class DialogButtonClickListener implements View.OnClickListener {

    public final int type;

    public final Object owner;
    public final Object payload;

    public DialogButtonClickListener(Object owner, Object payload, int type) {
        this.type = type;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            default:
                ActivityButtonHelper.handleClick((Activity) owner, (Button) payload);
                break;
            case 0:
                final ActionButtonDialog dialog = (ActionButtonDialog) owner;
                List<ActionButton> dialogButtons = (List<ActionButton>)payload;
                // Needs at least one button in the list, because get(0) is read. The action
                // listener runs only when the first button carries a non-empty action, and the
                // dialog is dismissed in every case.
                if (dialog.actionListener != null && !TextUtils.isEmpty(dialogButtons.get(0).getButtonAction())) {
                    dialog.actionListener.onAction();
                }
                dialog.dismiss();
                break;
        }
    }
}
