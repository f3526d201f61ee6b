/*
 * Reports a term dialog button click in the same way as the plain term listener, then sends the
 * fragment to the dynamic bind flow. The report always happens before the navigation.
 */
package com.meituan.passport.bindphone;

import android.view.View;

import com.meituan.passport.utils.LoginReporter;

/**
 * 条款弹框点击上报并跳转
 */
public final class BindPhoneTermConfirmClickListener implements View.OnClickListener {

    public final BindPhoneOperatorFragment fragment;
    public final String message;

    public BindPhoneTermConfirmClickListener(final BindPhoneOperatorFragment fragment, final String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public final void onClick(final View v) {
        LoginReporter.getInstance().reportTermDialogClick(fragment.getContext(),
                BindPhoneBaseFragment.getLoginTypeName(fragment.loginType), message);
        BindPhoneOperatorFragment.navigateToDynamicBind(fragment);
    }
}
