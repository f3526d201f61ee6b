/*
 * Holds a login task, a country code and an extra, so the loginv7 call can be issued later with
 * two more strings.
 */
package com.meituan.passport.service;

import com.meituan.passport.pojo.request.PasswordLoginParams;
import com.meituan.passport.utils.PassportApi;

import rx.functions.Func2;

public final class LoginV7Func implements Func2 {
    public final LoginTask task;
    public final String countryCode;
    public final String extra;

    public LoginV7Func(LoginTask task, String countryCode, String extra) {
        this.task = task;
        this.countryCode = countryCode;
        this.extra = extra;
    }

    @Override
    public final Object call(Object first, Object second) {
        // Both arguments are cast to String, so any other type fails with ClassCastException.
        return PassportApi.getLoginApi().loginv7(task.request.getParamMap(), countryCode, extra, (String) first, (String) second);
    }
}
