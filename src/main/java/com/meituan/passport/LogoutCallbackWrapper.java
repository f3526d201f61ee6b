/*
 * Wraps a logout result. On success it passes a call to ErrorNavigator.navigate to
 * Utils.runOnUiThread, using the stored activity, code, login type, token and listener plus an
 * empty string and 0, and then forwards the success to callback. On failure it only forwards the
 * failure. Both forwards skip a null callback.
 */
package com.meituan.passport;

import android.app.Activity;

import com.meituan.passport.api.ILogoutCallback;
import com.meituan.passport.utils.Utils;

public final class LogoutCallbackWrapper implements ILogoutCallback {
    public final Activity activity;
    public final ErrorNavigator logoutManager;
    public final int code;
    public final String loginType;
    public final String token;
    public final ErrorNavigator.NavigationListener logoutListener;
    public final ILogoutCallback callback;
    @Override
    public void onFailed() {
        if (callback != null) {
            callback.onFailed();
        }
    }

    @Override
    public void onSuccess() {
        // Navigation goes through Utils.runOnUiThread, so it runs on the UI thread even when the
        // logout result arrives on another thread.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logoutManager.navigate(activity, code, loginType, token, "", logoutListener, 0);
            }
        });

        if (callback != null) {
            callback.onSuccess();
        }
    }

    public LogoutCallbackWrapper(ErrorNavigator logoutManager, Activity activity, int code, String loginType, String token, ErrorNavigator.NavigationListener logoutListener) {
        this.logoutManager = logoutManager;
        this.activity = activity;
        this.code = code;
        this.loginType = loginType;
        this.token = token;
        this.logoutListener = logoutListener;
        this.callback = null;
    }
}
