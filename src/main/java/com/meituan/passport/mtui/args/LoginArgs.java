package com.meituan.passport.mtui.args;

import android.os.Bundle;

/** Reads the options a login page is opened with. */
public class LoginArgs {
    public static final String LOGIN_HELPER_ENABLED = "arg_login_helper_enabled";

    private final Bundle arguments;

    public LoginArgs(Bundle arguments) {
        this.arguments = arguments;
    }

    /** Whether the page closes by itself once a sign-in completes elsewhere; off when not given. */
    public boolean isLoginHelperEnabled() {
        return arguments != null && arguments.getBoolean(LOGIN_HELPER_ENABLED, false);
    }
}
