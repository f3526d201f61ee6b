package com.meituan.passport.mtui.args;

import android.os.Bundle;

/** Builds the arguments a login page is opened with: the account and password last used. */
public class LoginBundleBuilder {
    public static final String ACCOUNT = "arg_account";
    public static final String PASSWORD = "arg_password";

    private final Bundle arguments = new Bundle();

    public LoginBundleBuilder setAccount(String account) {
        arguments.putString(ACCOUNT, account);
        return this;
    }

    public LoginBundleBuilder setPassword(String password) {
        arguments.putString(PASSWORD, password);
        return this;
    }

    public Bundle build() {
        return new Bundle(arguments);
    }
}
