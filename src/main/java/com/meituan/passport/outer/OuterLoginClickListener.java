/*
 * Click handler for the outer dynamic-code login button. It always reports the click with the
 * current checkbox state. If the agreement is unchecked, it shows the agreement dialog and stops;
 * otherwise it starts dynamic login.
 */
package com.meituan.passport.outer;

import android.view.View;

import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.utils.LoginReporter;
import com.brirotix.impl.o;

public final class OuterLoginClickListener implements ClickAction {
    public final OuterMobileIndexFragment fragment;

    public OuterLoginClickListener(OuterMobileIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        OuterMobileIndexFragment fragment = this.fragment;

        o.Z("dynamic", "点击");

        // Reporting happens before the check, so clicks while unchecked are recorded too.
        LoginReporter.getInstance().reportLoginClick(fragment.getActivity(), fragment.agreementCheckBox.isChecked(),
            "短信-语音验证码登录");

        if (!fragment.agreementCheckBox.isChecked()) {
            // Login does not start here; the dialog is shown with the "-1" and "dynamic" arguments
            // and no further callback.
            fragment.showAgreementDialog("-1", "dynamic", null);
            return;
        }

        fragment.startDynamicLogin();
    }
}
