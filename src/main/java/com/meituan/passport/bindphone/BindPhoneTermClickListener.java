/*
 * Reports a click on a term dialog button, using the display name of the fragment's login type and
 * the message given at construction. It does nothing else.
 */
package com.meituan.passport.bindphone;

import android.view.View;

import com.meituan.passport.utils.LoginReporter;

/**
 * 条款弹框点击上报
 */
public final class BindPhoneTermClickListener implements View.OnClickListener {

    public final BindPhoneOperatorFragment fragment;
    public final String message;

    public BindPhoneTermClickListener(final BindPhoneOperatorFragment fragment, final String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public final void onClick(final View v) {
        LoginReporter.getInstance().reportTermDialogClick(fragment.getContext(),
                BindPhoneBaseFragment.getLoginTypeName(fragment.loginType), message);
    }
}
