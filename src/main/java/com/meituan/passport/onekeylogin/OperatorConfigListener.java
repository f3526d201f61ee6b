package com.meituan.passport.onekeylogin;

import com.meituan.passport.pojo.LoginConfigResult;

/**
 * Hears the sign-in configuration once it has been fetched: which carriers' one-key sign-in is on.
 */
public interface OperatorConfigListener {
    void onLoginConfig(LoginConfigResult result);
}
