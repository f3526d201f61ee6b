/*
 * Routes a back-button click to one of three targets, chosen by an integer type fixed at
 * construction. onClick sends 0 to a NeoCompatDelegate, 1 to a LoginActivity$ActionHandler and any
 * other value to a CommonDialog, each time by casting the stored target. The constructor arguments
 * must therefore pair each target with its matching type, or the click throws ClassCastException.
 */
package com.meituan.android.neohybrid.neo.plugin;

import android.view.View;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.msc.modules.api.appLifecycle.AppLifecycleLog;
import com.meituan.passport.LoginActivity$ActionHandler;
import com.meituan.passport.dialogs.CommonDialog;

public final class BackClickListener implements View.OnClickListener {

    public final int type;

    public final Object target;

    public BackClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                onClick1(view);
                break;
            case 1:
                onClick2(view);
                break;
            default:
                onClick3(view);
                break;
        }
    }

    /**
     * Type 0 path, used by TitleBarButtonPlugin for its back action: it calls the lifecycle log,
     * then lets the delegate handle the back press.
     */
    public void onClick1(View v) {
        NeoCompatDelegate delegate = (NeoCompatDelegate) target;

        AppLifecycleLog.logIfEnabled();
        delegate.handleBackPressed();
    }

    public void onClick2(View v) {
        LoginActivity$ActionHandler handler = (LoginActivity$ActionHandler) target;
        LoginActivity$ActionHandler.onBackClick(handler);
    }

    public void onClick3(View v) {
        CommonDialog dialog = (CommonDialog) target;
        CommonDialog.onBackClick(dialog, v);
    }
}
