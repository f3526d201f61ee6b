/*
 * Dialog button listener for the phone-number picker: pressing its cancel button fails the request
 * with error 400 and system error 20004.
 */
package com.meituan.msi.api.phonecall;

import android.content.DialogInterface;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final MsiContext context;

    public CancelClickListener(MsiContext context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        context.onError(400, "user click cancel button", ApiError.systemError(20004));
    }
}
