/*
 * Dismisses the clicked dialog first and only then, when a page context is set, reports a cancel
 * click to it.
 */
package com.meituan.android.customerservice.kit.utils;

import android.content.DialogInterface;

/**
 * 关闭确认弹框并通知回调
 */
public final class ConfirmDismissListener implements DialogInterface.OnClickListener {

    public final MetricsHelper.WebViewPageContext callback = null;

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        if (callback != null) {
            callback.onCancelClick();
        }
    }
}
