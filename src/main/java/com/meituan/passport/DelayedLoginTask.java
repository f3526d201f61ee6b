/*
 * Runnable that calls PasswordUtils.prepare and then proceedLogin on the held LoginActivity, in
 * that order, each time it runs.
 */
package com.meituan.passport;

import com.meituan.android.paybase.password.utils.PasswordUtils;

public final class DelayedLoginTask implements Runnable {

    public DelayedLoginTask(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public final void run() {
        PasswordUtils.prepare();
        loginActivity.proceedLogin();
    }

    public final LoginActivity loginActivity;
}
