/*
 * Handles the other-account tap on the multiple-recommend screen. It saves a login flag, then
 * moves to the normal login flow through RecommendLoginHelper. Finally it reports the switch with
 * the API name of the fragment's current login type.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.utils.LoginReporter;
import com.brirotix.impl.PassportUtils;

public final class MultipleOtherAccountClickListener implements View.OnClickListener {
    public final MultipleRecommendFragment fragment;

    public MultipleOtherAccountClickListener(MultipleRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Passes true here, while RecommendLoginOtherAccountListener runs the same sequence with
        // false.
        LoginReporter.getInstance().saveLoginFlag(this.fragment.getActivity(), true);
        com.alipay.sdk.m.j.b_2.g0();
        RecommendLoginHelper.getInstance().jumpToNormalLogin(this.fragment.getActivity());
        PassportUtils.reportSwitchLoginTypeButton(RecommendUserManager.getInstance().apiTypeName(this.fragment.loginType), "登录其他账号");
    }
}
