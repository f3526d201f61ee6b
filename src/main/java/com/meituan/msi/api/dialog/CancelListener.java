/*
 * Reports a dialog cancel, such as the outside touch that ActionSheetApi enables, as the error
 * "cancel" on the stored MsiContext.
 */
package com.meituan.msi.api.dialog;

import android.content.DialogInterface;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final MsiContext context;

    public CancelListener(MsiContext context) {
        this.context = context;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        context.onError("cancel", ApiError.systemError(10002));
    }
}
