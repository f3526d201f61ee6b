/*
 * Receives the result of the activity's async pre-login. Either outcome marks preLoginFinished,
 * reports whether it succeeded and calls LoginActivity.onPreLoginFinished, but only while the
 * pre-login is neither cancelled nor expired; results that arrive later are dropped.
 */
package com.meituan.passport;

import android.text.TextUtils;

import com.alipay.sdk.m.u.b_2;
import com.meituan.passport.utils.LoginReporter;

public final class PreLoginCallback implements LoginActivity.LoginCallback {

    @Override
    public final void onFail(int code, String errorMsg) {
        // Both flags are read on each callback, so a cancel or expiry set before the result
        // arrives makes it a no-op.
        if (!loginActivity.preLoginCancelled && !loginActivity.preLoginExpired) {
            b_2.y("doPreLoginAsync.onFail", "code:" + code, "errorMsg:" + errorMsg);
            loginActivity.preLoginFinished = true;
            LoginReporter.getInstance().reportPreLoginResult(loginActivity.getApplicationContext(), false);
            LoginActivity.onPreLoginFinished(loginActivity);
        }
    }

    @Override
    public final void onSuccess(String result) {
        if (!loginActivity.preLoginCancelled && !loginActivity.preLoginExpired) {
            b_2.y("doPreLoginAsync.onSuccess", "", "");
            loginActivity.preLoginFinished = true;
            LoginActivity.onPreLoginFinished(loginActivity);
            // A successful call with an empty or null result is still reported as false, and this
            // report happens after onPreLoginFinished has already run.
            if (!TextUtils.isEmpty(result)) {
                LoginReporter.getInstance().reportPreLoginResult(loginActivity.getApplicationContext(), true);
            } else {
                LoginReporter.getInstance().reportPreLoginResult(loginActivity.getApplicationContext(), false);
            }
        }
    }

    public PreLoginCallback(LoginActivity activity) {
        loginActivity = activity;
    }

    public final LoginActivity loginActivity;
}
