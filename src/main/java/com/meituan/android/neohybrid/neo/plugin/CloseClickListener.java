/*
 * Routes a close-button click to one of four targets, chosen by the type fixed at construction. 0
 * finishes the NeoCompatDelegate's activity, 1 goes to SetPasswordFragment, 2 to
 * LoginActivity$ActionHandler and any other value to CommonDialog. Each branch casts the stored
 * target, so the constructor arguments must pair a target with its matching type. A mismatch only
 * shows up as a ClassCastException when the button is clicked.
 */
package com.meituan.android.neohybrid.neo.plugin;

import android.app.Activity;
import android.view.View;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.pay.setpassword.SetPasswordFragment;
import com.meituan.msc.modules.api.appLifecycle.AppLifecycleLog;
import com.meituan.passport.LoginActivity$ActionHandler;
import com.meituan.passport.dialogs.CommonDialog;

public final class CloseClickListener implements View.OnClickListener {

    public final int type;

    public final Object target;

    public CloseClickListener(Object target, int type) {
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
            case 2:
                onClick3(view);
                break;
            default:
                onClick4(view);
                break;
        }
    }

    /**
     * Type 0 path, used by TitleBarButtonPlugin's close action. It finishes the whole host
     * activity rather than going back a page, and getActivity() must be non-null at click time.
     */
    public void onClick1(View v) {
        NeoCompatDelegate delegate = (NeoCompatDelegate) target;
        AppLifecycleLog.logIfEnabled();
        Activity activity = delegate.getActivity();
        activity.finish();
    }

    public void onClick2(View v) {
        SetPasswordFragment fragment = (SetPasswordFragment) target;
        SetPasswordFragment.onCloseClick(fragment);
    }

    public void onClick3(View v) {
        LoginActivity$ActionHandler handler = (LoginActivity$ActionHandler) target;
        LoginActivity$ActionHandler.onCloseClick(handler);
    }

    public void onClick4(View v) {
        CommonDialog dialog = (CommonDialog) target;
        CommonDialog.onCloseClick(dialog, v);
    }

}
