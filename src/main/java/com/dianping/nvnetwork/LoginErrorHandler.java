/*
 * Forwards Rx errors to NVDefaultNetworkService.handleError and login state changes to
 * MTPayConfig.updateLoginState. Both shared instances do both jobs, since the class holds no
 * state.
 */
package com.dianping.nvnetwork;

import com.meituan.android.paybase.login.LoginStateListener;
import com.meituan.android.paycommon.lib.config.MTPayConfig;

import rx.functions.Action1;

public final class LoginErrorHandler implements Action1, LoginStateListener {
    public static final LoginErrorHandler errorInstance = new LoginErrorHandler();
    public static final LoginErrorHandler loginInstance = new LoginErrorHandler();

    @Override
    public void call(Object throwable) {
        NVDefaultNetworkService.handleError((Throwable) throwable);
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        MTPayConfig.updateLoginState(isLogin);
    }
}
