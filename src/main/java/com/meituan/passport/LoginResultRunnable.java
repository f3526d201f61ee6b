/*
 * Runnable that starts an operator-login prefetch with the application context and the given
 * callback, whose onSuccess or onFailure then acts on the activity.
 */
package com.meituan.passport;

import com.meituan.passport.utils.LoginUtils;

public final class LoginResultRunnable implements Runnable {

    public final LoginActivity activity;
    public final LoginCallbackImpl callback;

    public LoginResultRunnable(LoginActivity activity, LoginCallbackImpl callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // A null callback skips the prefetch entirely.
        if (callback != null) {
            LoginUtils.prefetchOperatorLogin(activity.getApplicationContext(), callback);
        }
    }

}
