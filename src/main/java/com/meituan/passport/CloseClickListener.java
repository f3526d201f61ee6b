/*
 * Handles the close button on the elder-mode login pages by reporting the click with a
 * page-dependent code and label, then closing the login page.
 */
package com.meituan.passport;

import android.view.View;

import com.meituan.passport.login.ElderLoginNavigateType;
import com.meituan.passport.utils.LoginReporter;
import com.brirotix.impl.PassportUtils;

public final class CloseClickListener implements View.OnClickListener {

    public CloseClickListener(LoginActivity.ElderLoginHandler owner, ElderLoginNavigateType pageType) {
        this.owner = owner;
        navigateType = pageType;
    }

    @Override
    public final void onClick(View v) {
        LoginActivity.ElderLoginHandler owner = this.owner;
        ElderLoginNavigateType navigateType = this.navigateType;
        // Account-password pages report 3, and every other navigate type, including null, reports
        // 2.
        LoginReporter.getInstance().reportCloseClick(owner.loginActivity, navigateType == ElderLoginNavigateType.AccountPassword ? 3 : 2, "-999");
        // The label follows the same two-way split as the code above.
        PassportUtils.reportBackButtonDefault("关闭", navigateType == ElderLoginNavigateType.AccountPassword ? "账号密码登录" : "短信-语音验证码登录");
        owner.loginActivity.closePage();
    }

    public final LoginActivity.ElderLoginHandler owner;
    public final ElderLoginNavigateType navigateType;
}
