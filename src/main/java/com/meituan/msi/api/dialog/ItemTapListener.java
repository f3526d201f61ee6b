/*
 * Maps an action sheet tap to the caller's result: an index becomes a success with tapIndex, and
 * -1 is reported exactly like CancelListener's cancel.
 */
package com.meituan.msi.api.dialog;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.view.ActionSheetDialog;

public final class ItemTapListener implements ActionSheetDialog.OnTapListener {
    public final MsiContext context;

    public ItemTapListener(MsiContext context) {
        this.context = context;
    }

    @Override
    public final void onTap(int index) {
        ActionSheetResponse response = new ActionSheetResponse();
        // The dialog reports -1 for a tap that selects no item; for example, 2 yields tapIndex 2.
        if (index == -1) {
            context.onError("cancel", ApiError.systemError(10002));
            return;
        }
        response.tapIndex = index;
        context.onSuccess(response);
    }
}
