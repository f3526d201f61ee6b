/*
 * Dialog callback that forwards the dialog's action to DynamicAccountLoginFragment by asking it to
 * reload its account login; the fragment reference is its only state.
 */
package com.meituan.passport.login.fragment;

import com.meituan.passport.dialogs.DialogActions;

public final class DynamicAccountDialogListener implements DialogActions.Callback {
    public final DynamicAccountLoginFragment fragment;

    @Override
    public final void onAction() {
        DynamicAccountLoginFragment dynamicAccountLoginFragment = this.fragment;
        int fragmentId = DynamicAccountLoginFragment.FRAGMENT_ID;
        // The listener only forwards the action, so what reloading does is decided by the
        // fragment.
        dynamicAccountLoginFragment.reloadAccountLogin();
    }

    public DynamicAccountDialogListener(DynamicAccountLoginFragment dynamicAccountLoginFragment) {
        this.fragment = dynamicAccountLoginFragment;
    }
}
