/*
 * Runs one of two tasks chosen by kind: 0 hides the target PayLaterGuideDialog's hideView, and any
 * other value passes the target to WebViewCatalystInstance.scheduleInit. A target of the wrong
 * type throws ClassCastException.
 */
package com.meituan.android.cashier.dialog;

import android.view.View;

import com.meituan.msc.modules.service.WebViewCatalystInstance;

public final class DialogTaskRunnable implements Runnable {
    public final Object target;
    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PayLaterGuideDialog payLaterGuideDialog = (PayLaterGuideDialog) this.target;
                // With no hideView set, kind 0 does nothing.
                if (payLaterGuideDialog.hideView != null) {
                    payLaterGuideDialog.hideView.setVisibility(View.GONE);
                    return;
                }
                return;
            default:
                WebViewCatalystInstance.scheduleInit((WebViewCatalystInstance) this.target);
                return;
        }
    }

    public DialogTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
