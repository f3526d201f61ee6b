/*
 * Runnable whose kind picks one of three jobs on owner and argument. Kind 0 stops the fragment's
 * loading and then hands it a result message, while kind 1 and any other kind pass an Activity to
 * the static handleActivity of the snapshot JS handler or the loading plugin.
 */
package com.meituan.android.cashier.oneclick.fragment;

import android.app.Activity;

import com.meituan.android.paycommon.lib.webview.jshandler.CashierScreenSnapShotJsHandler;
import com.meituan.retail.android.plugin.LoadingPluginImpl;

public final class ScreenActionRunnable implements Runnable {

    public final Object owner;
    public final Object argument;
    public final int kind;

    public ScreenActionRunnable(Object owner, Object argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // owner and argument must have the types this kind expects, or run throws
        // ClassCastException.
        switch (kind) {
            case 0:
                OneClickPayFragment fragment = (OneClickPayFragment) owner;
                fragment.stopLoading();
                fragment.handleResultMessage((String) argument);
                break;
            case 1:
                CashierScreenSnapShotJsHandler.handleActivity((CashierScreenSnapShotJsHandler) owner,
                        (Activity) argument);
                break;
            default:
                LoadingPluginImpl.handleActivity((LoadingPluginImpl) owner, (Activity) argument);
                break;
        }
    }
}
