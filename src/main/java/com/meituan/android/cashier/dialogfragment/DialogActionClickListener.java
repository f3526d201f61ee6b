package com.meituan.android.cashier.dialogfragment;

import android.view.View;

import com.meituan.passport.login.fragment.DynamicAccountLoginFragment;

/**
 * Shared click listener of dialog buttons; the action picks the target that handles the click.
 * Action 1: the "log in with another account or register" button of the account-help dialog of
 * DynamicAccountLoginFragment.
 */
public final class DialogActionClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public DialogActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (action == 1) {
            ((DynamicAccountLoginFragment) target).reloadAccountLogin();
        }
    }
}
