/*
 * Success callback for identify-verification login: it casts the result to User, sends success
 * reports, then emits the user through the fragment's userSubject and removes the fragment.
 */
package com.meituan.passport;

import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.pojo.User;
import com.meituan.passport.successcallback.BaseSuccessCallback;
import com.meituan.passport.utils.LoginReporter;
import com.brirotix.impl.PassportUtils;

public final class LoginSuccessHandler implements SuccessCallback {

    public LoginSuccessHandler(IdentifyVerifyFragment owner) {
        loginFragment = owner;
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be a User or null; any other type throws ClassCastException before any
        // report is sent.
        User user = (User) result;
        PassportUtils.reportOperatorSecondHandPhone(loginFragment.loginType, "成功", loginFragment.code);
        LoginReporter.getInstance().reportLoginResult(loginFragment.getActivity(), loginFragment.loginType, 2, loginFragment.action);
        // 注册模式下上报注册成功
        if (loginFragment.registerUiMode) {
            LoginReporter.getInstance().reportRegisterResult(loginFragment.getActivity(), loginFragment.loginType, 1);
        }
        com.meituan.passport.exception.monitor.OtherLoginMonitor.reportSuccess();
        // When userCallback is a BaseSuccessCallback, its analytics and push steps are switched
        // off before the user is emitted below.
        if (loginFragment.userCallback instanceof BaseSuccessCallback) {
            ((BaseSuccessCallback) loginFragment.userCallback).disableAnalytics();
            ((BaseSuccessCallback) loginFragment.userCallback).disablePush();
        }
        loginFragment.userSubject.onNext(user);
        IdentifyVerifyFragment.removeSelf(loginFragment);
    }

    public final IdentifyVerifyFragment loginFragment;
}
