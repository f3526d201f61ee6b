/*
 * Handles the other-account tap on the single recommend login screen. It saves a login flag, then
 * jumps to normal login through RecommendLoginHelper. It then reports the switch using the API
 * name of the fragment's login type.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.utils.LoginReporter;
import com.brirotix.impl.PassportUtils;

public final class RecommendLoginOtherAccountListener implements View.OnClickListener {
    public final RecommendLoginFragment fragment;

    public RecommendLoginOtherAccountListener(RecommendLoginFragment recommendLoginFragment) {
        this.fragment = recommendLoginFragment;
    }

    @Override
    public final void onClick(View view) {
        // Same sequence as MultipleOtherAccountClickListener, except that the saved flag here is
        // false.
        LoginReporter.getInstance().saveLoginFlag(this.fragment.getActivity(), false);
        com.alipay.sdk.m.j.b_2.g0();
        RecommendLoginHelper.getInstance().jumpToNormalLogin(this.fragment.getActivity());
        PassportUtils.reportSwitchLoginTypeButton(RecommendUserManager.getInstance().apiTypeName(this.fragment.loginType), "登录其他账号");
    }
}
