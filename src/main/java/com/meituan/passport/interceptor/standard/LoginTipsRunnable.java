/*
 * Runnable that opens the ErrorNavigator flow for the stored activity, error code and username
 * when run, passing empty strings, null and 1 for the remaining arguments;
 * PassportOperationProviderImpl posts it to the main thread.
 */
package com.meituan.passport.interceptor.standard;

import android.app.Activity;

import com.meituan.passport.ErrorNavigator;

public final class LoginTipsRunnable implements Runnable {
    public final Activity activity;
    public final int code;
    public final String username;

    public LoginTipsRunnable(Activity activity, int code, String username) {
        this.activity = activity;
        this.code = code;
        this.username = username;
    }

    @Override
    public final void run() {
        ErrorNavigator.getInstance().navigate(this.activity, this.code, "", this.username, "", null, 1);
    }
}
