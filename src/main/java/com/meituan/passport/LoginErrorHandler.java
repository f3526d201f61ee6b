/*
 * Error callback for identify-verification login: it reports the login result, also reports a
 * failure unless the code is 101157, removes the fragment and returns true.
 */
package com.meituan.passport;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.LoginReporter;

public final class LoginErrorHandler implements ErrorCallback {

    public LoginErrorHandler(IdentifyVerifyFragment owner) {
        loginFragment = owner;
    }

    @Override
    public final boolean handleError(ApiException ex, boolean isValidateSuccess) {
        // 上报登录失败
        int eCode = ex == null ? -999 : ex.code;
        LoginReporter.getInstance().reportLoginResult(loginFragment.getActivity(), loginFragment.loginType, eCode, loginFragment.action);
        if (ex != null && ex.code != 101157) {
            LoginReporter.getInstance().reportLoginFailure(loginFragment.getActivity(), loginFragment.loginType, loginFragment.action, ex.code);
        }
        IdentifyVerifyFragment.removeSelf(loginFragment);
        return true;
    }

    public final IdentifyVerifyFragment loginFragment;
}
