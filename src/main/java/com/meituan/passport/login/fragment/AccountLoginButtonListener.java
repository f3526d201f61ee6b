/*
 * Click action for the account-login fragment's switch button: it asks the fragment to switch its
 * login type, then writes a module click statistic and reports a click for the "account" module.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.utils.StatisticsWriter;
import com.brirotix.impl.PassportUtils;

public final class AccountLoginButtonListener implements ClickAction {
    public final AccountLoginFragment fragment;

    public AccountLoginButtonListener(AccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        fragment.switchLoginType();

        StatisticsWriter.writeModelClick2(fragment,
                "b_vevz05v7", "c_01clrpum");
        PassportUtils.reportModuleClick("account", "按钮");
    }
}
