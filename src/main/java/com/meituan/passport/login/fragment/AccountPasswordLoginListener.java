/*
 * Click action for the account-password login button. It reports the button click and hides the
 * keyboard, then branches on the agreement checkbox: unchecked shows the agreement hint, and
 * checked starts the login and writes the success-path click, event and statistic.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.utils.Utils;
import com.brirotix.impl.PassportUtils;

public final class AccountPasswordLoginListener implements ClickAction {
    public final AccountLoginFragment fragment;

    @Override
    public void onClick(final View view) {
        PassportUtils.reportLoginButton("account", "点击");

        Utils.hideKeyboard(fragment);
        // The checkbox gates the login: with it unchecked, the click is reported with false and
        // doLogin is never called.
        if (!fragment.agreementCheckBox.isChecked()) {
            LoginReporter.getInstance().reportLoginClick(fragment.getActivity(), false,
                    "账号密码登录");
            // 未勾选协议
            fragment.showAgreementHint();
        } else {
            // Login starts first, and the three reports below run only on this checked path.
            fragment.doLogin();
            LoginReporter.getInstance().reportLoginClick(fragment.getActivity(), true,
                    "账号密码登录");
            LoginReporter.getInstance().reportLoginEvent(fragment.getActivity(),
                    "account", "login");
            StatisticsWriter.writeModelClick2(fragment,
                    "b_eo3uq7u8", "c_01clrpum");
        }
    }

    public AccountPasswordLoginListener(AccountLoginFragment fragment) {
        this.fragment = fragment;
    }
}
