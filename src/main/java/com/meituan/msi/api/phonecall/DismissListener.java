package com.meituan.msi.api.phonecall;

import android.content.DialogInterface;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

/**
 * Reports the number picker cancelled with the back key or a tap outside it as a user cancel, error
 * 400 with system error 20005.
 */
public final class DismissListener implements DialogInterface.OnCancelListener {
    public final MsiContext context;

    public DismissListener(MsiContext context) {
        this.context = context;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        context.onError(400, "user cancel with click outset", ApiError.systemError(20005));
    }
}
