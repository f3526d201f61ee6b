/*
 * Listener for the forgot-password dialog opened by the account-login fragment. Cancelling
 * switches the fragment's login type, and confirming opens the password retrieval screen with the
 * number and country code currently in the fragment's mobile input.
 */
package com.meituan.passport.login.fragment;

import com.meituan.passport.dialogs.ForgetPasswordDialog;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.retrieve.RetrievePassportActivity;

/**
 * 取回密码
 */
public final class AccountLoginRetrieveListener implements ForgetPasswordDialog.ForgetPasswordListener {

    public final AccountLoginFragment fragment;

    @Override
    public void onCancel() {
        fragment.switchLoginType();
    }

    public AccountLoginRetrieveListener(AccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // The mobile is null when the fragment has no input view, and then no screen is launched.
        final Mobile mobile = fragment.mobileInputView != null ? fragment.mobileInputView.getParam() : null;
        // 页面仍处于添加状态时才跳转
        if (fragment.isAdded() && mobile != null) {
            RetrievePassportActivity.launch(fragment.getActivity(), mobile.number, mobile.countryCode);
        }
    }
}
