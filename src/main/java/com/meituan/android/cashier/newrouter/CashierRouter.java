package com.meituan.android.cashier.newrouter;

import com.meituan.android.cashier.newrouter.mtpaydialog.PayDialogCallback;

/**
 * The new cashier router's answers to the dialogs it shows.
 */
public final class CashierRouter {

    private CashierRouter() {
    }

    /** Told when a pay dialog of the router went away (the user stopped or left it). */
    public interface DialogCallback extends PayDialogCallback {
        void onDialogDismissed();
    }
}
